/*
 * A progress event that also carries an integer error code, which is 0 when none is given.
 */
package cz.torvalin.android.medisalarm.event;

public class ErrorEvent extends ProgressUpdateEvent {
    public final int code;
    /**
     * default 0
     */
    public ErrorEvent(String str) {
        super(str);
        this.code = 0;
    }

    public ErrorEvent(String str, int errorCode){
        super(str);
        this.code = errorCode;
    }
}
