/*
 * trim removes every character up to U+0020 from both ends, and a null name throws
 * NullPointerException.
 */
package textutil;

/**
 * Text helpers for the data files.
 */
public class Holder {

    /**
     * Drops the padding (spaces and control characters) around a name read from a data file; the
     * name itself stays as it is.
     */
    public static String clean(String raw) {
        return raw.trim();
    }
}
