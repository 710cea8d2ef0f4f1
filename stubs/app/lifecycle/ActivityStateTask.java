// Stand-in for the Play services measurement calls that carry activity state: onActivityCreated
// (code 27: activity, saved Bundle, call id) and onActivitySaveInstanceState (code 31: activity,
// result receiver, call id).
package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.dynamic.ObjectWrapper;

import safeparcel.ParcelWriter;

public final class ActivityStateTask extends RemoteCallTask {

    public final Activity activity;
    public final Bundle state;
    public final BundleFuture future;

    public ActivityStateTask(LifecycleListener listener, Bundle state, Activity activity) {
        super(listener.dispatcher, true);
        this.activity = activity;
        this.state = state;
        this.future = null;
    }

    public ActivityStateTask(LifecycleListener listener, Activity activity, BundleFuture future) {
        super(listener.dispatcher, true);
        this.activity = activity;
        this.state = null;
        this.future = future;
    }

    @Override
    public void execute() throws RemoteException {
        ActivityLifecycleService service = dispatcher.callback;
        Preconditions.checkNotNull(service);
        ActivityLifecycleServiceProxy proxy = (ActivityLifecycleServiceProxy) service;
        Parcel data = proxy.obtainData();
        ParcelWriter.writeInterface(data, ObjectWrapper.wrap(activity));
        if (future == null) {
            data.writeBundle(state);
            data.writeLong(callId);
            proxy.transact(data, 27);
        } else {
            ParcelWriter.writeInterface(data, future);
            data.writeLong(callId);
            proxy.transact(data, 31);
        }
    }
}
