// Stand-in for the Binder proxy of the Play services measurement service: sends one lifecycle
// call as a transaction to the bound remote.
package app.lifecycle;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ActivityLifecycleServiceProxy implements ActivityLifecycleService {

    public static final String DESCRIPTOR = "app.lifecycle.ActivityLifecycleService";

    public final IBinder remote;

    public ActivityLifecycleServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** A data parcel that starts with the interface token. */
    public Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /** Sends data under code and waits for the reply; both parcels are recycled. */
    public void transact(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
