/*
 * Static helpers only; the private constructor prevents instances.
 */
package textutil;

/**
 * String joining used for intent keys, mail subjects, device descriptions and file paths.
 * app.util.PathUtils, app.support.PathUtils and util.PathUtils pass on to these.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * Appends to the given builder and returns its whole content, not just a and b. A builder
     * already holding "x" gives "xab" and keeps that text for later calls.
     */
    public static String concat(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String appendLabel(StringBuilder sb, String value, String suffix) {
        return concat(sb, value, suffix);
    }

    public static String appendIntLabel(StringBuilder sb, int value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }
}
