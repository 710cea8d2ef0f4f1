/*
 * Contract for a dialog's answer: accept gets true when the user accepted and false otherwise.
 */
package app.search;

/**
 * Receives the user's answer to a yes/no dialog.
 */
public interface ResultCallback {
    void accept(boolean accepted);
}
