/*
 * join uses string concatenation, so a null path yields "null" followed by the separator.
 */
package util;

/**
 * Appends a separator to a path, as textutil.PathUtils.concat.
 */
public final class PathUtils {

    private PathUtils() {
    }

    public static String join(String path, String separator) {
        return textutil.PathUtils.concat(path, separator);
    }
}
