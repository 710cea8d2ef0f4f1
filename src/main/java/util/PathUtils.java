package util;

/**
 * Appends a separator to a path, as f0.PathUtils.concat.
 */
public final class PathUtils {

    private PathUtils() {
    }

    public static String join(String path, String separator) {
        return f0.PathUtils.concat(path, separator);
    }
}
