// Stand-in for the Play services measurement client's queued remote call: stamps the call id
// when created and runs execute() on the dispatcher, logging a failed remote call.
package app.lifecycle;

import android.os.RemoteException;
import android.util.Log;

public abstract class RemoteCallTask implements Runnable {

    public final LifecycleDispatcher dispatcher;
    /** Creation time in milliseconds, sent along as the id of the call. */
    public final long callId;
    /** Whether a failed remote call is logged. */
    public final boolean logFailure;

    public RemoteCallTask(LifecycleDispatcher dispatcher, boolean logFailure) {
        this.dispatcher = dispatcher;
        this.logFailure = logFailure;
        this.callId = System.currentTimeMillis();
    }

    public abstract void execute() throws RemoteException;

    @Override
    public void run() {
        try {
            execute();
        } catch (RemoteException e) {
            if (logFailure) {
                Log.w("LifecycleDispatcher", "Remote lifecycle call failed", e);
            }
        }
    }
}
