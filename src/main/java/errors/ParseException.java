/*
 * Checked exception for a malformed data file; new ParseException("a.txt", 12) has the message
 * "a.txt:12", meaning the thirteenth line.
 */
package errors;

/**
 * A data file that does not have the expected form. The message names the file and the 0-based
 * number of the line (or record) that failed, as "path:number".
 */
public class ParseException extends Exception {

    public ParseException(String filePath, int line) {
        super(filePath + ":" + line);
    }
}
