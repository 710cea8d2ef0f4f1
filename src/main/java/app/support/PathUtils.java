package app.support;

/**
 * Same as f0.PathUtils.concat.
 */
public final class PathUtils {

    private PathUtils() {
    }

    public static String concat(String a, String b) {
        return f0.PathUtils.concat(a, b);
    }
}
