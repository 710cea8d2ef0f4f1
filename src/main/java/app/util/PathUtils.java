/*
 * Passes the caller's StringBuilder and both strings unchanged to textutil.PathUtils.concat and
 * returns its result.
 */
package app.util;

/**
 * Same as textutil.PathUtils.concat.
 */
public final class PathUtils {

    private PathUtils() {
    }

    public static String concat(StringBuilder sb, String a, String b) {
        return textutil.PathUtils.concat(sb, a, b);
    }
}
