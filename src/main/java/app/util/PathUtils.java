package app.util;

/**
 * Same as f0.PathUtils.concat.
 */
public final class PathUtils {

    private PathUtils() {
    }

    public static String concat(StringBuilder sb, String a, String b) {
        return f0.PathUtils.concat(sb, a, b);
    }
}
