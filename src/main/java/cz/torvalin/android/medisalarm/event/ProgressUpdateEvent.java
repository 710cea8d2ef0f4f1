/*
 * An event that holds one message string and acts as a CharSequence by passing every CharSequence
 * method on to that message.
 */
package cz.torvalin.android.medisalarm.event;

public class ProgressUpdateEvent implements CharSequence {
    public final String message;
    public final String progress;

    /**
     * progress and message hold the same string. A null message makes every CharSequence method
     * throw NullPointerException.
     */
    public ProgressUpdateEvent(String message) {
        this.message = message;
        this.progress = message;
    }

    @Override
    public final char charAt(int index) {
        return message.charAt(index);
    }

    @Override
    public final int length() {
        return message.length();
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        return message.subSequence(start, end);
    }

    @Override
    public final String toString() {
        return message.toString();
    }
}
