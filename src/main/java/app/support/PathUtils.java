/*
 * Passes both arguments unchanged to textutil.PathUtils.concat and returns its result.
 */
package app.support;

/**
 * Same as textutil.PathUtils.concat.
 */
public final class PathUtils {

    private PathUtils() {
    }

    public static String concat(String a, String b) {
        return textutil.PathUtils.concat(a, b);
    }
}
