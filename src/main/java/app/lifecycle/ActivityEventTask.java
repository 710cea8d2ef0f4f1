/*
 * A remote call task that reports one activity lifecycle event to a service over a binder. execute
 * picks a transaction code from the event type. send then wraps the activity as an object handle,
 * writes it and the task's call id into a parcel, and transacts it through the dispatcher's
 * callback proxy.
 */
package app.lifecycle;

import android.app.Activity;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import safeparcel.ParcelWriter;

public final class ActivityEventTask extends RemoteCallTask {

    public final LifecycleListener listener;
    public final int eventType;
    public final Activity activity;

    public ActivityEventTask(LifecycleListener listener, Activity activity, int eventType) {
        super(listener.dispatcher, true);
        this.eventType = eventType;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void execute() throws RemoteException {
        // LifecycleListener passes 0 for started, 1 for resumed, 2 for paused, 3 for stopped and 4
        // for destroyed; 4 and any other value use the default code.
        switch (eventType) {
            case 0 :
                send(25);
                break;
            case 1:
                send(30);
                break;
            case 2 :
                send(29);
                break;
            case 3 :
                send(26);
                break;
            default :
                send(28);
                break;
        }
    }

    // Passes the wrapped activity and the call id to the remote service under the given transaction code.
    private void send(int code) throws RemoteException {
        ActivityLifecycleService callback = listener.dispatcher.callback;
        // The dispatcher's callback must already be set, or checkNotNull throws.
        Preconditions.checkNotNull(callback);
        IObjectWrapper handle = ObjectWrapper.wrap(activity);
        long id = callId;
        ActivityLifecycleServiceProxy proxy = (ActivityLifecycleServiceProxy) callback;
        Parcel data = proxy.obtainData();
        // The parcel carries the activity handle first and the call id second; this is the layout
        // the transaction sends.
        ParcelWriter.writeInterface(data, handle);
        data.writeLong(id);
        proxy.transact(data, code);
    }
}
