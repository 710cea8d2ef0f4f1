/*
 * A progress event subtype that adds nothing to the message except its type.
 */
package cz.torvalin.android.medisalarm.event;

public class FinishProgressUpdateEvent extends ProgressUpdateEvent {
    public FinishProgressUpdateEvent(String str) {
        super(str);
    }
}
