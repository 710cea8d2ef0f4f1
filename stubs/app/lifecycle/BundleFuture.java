// Stand-in for the Play services measurement result receiver: a Binder the service fills with
// a Bundle (transaction 1, or deliver() in-process) while the caller waits a bounded time.
package app.lifecycle;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class BundleFuture extends Binder implements IInterface {

    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile Bundle result;

    @Override
    public IBinder asBinder() {
        return this;
    }

    public void deliver(Bundle bundle) {
        result = bundle;
        latch.countDown();
    }

    /** The delivered Bundle, or null if none came within millis milliseconds. */
    public Bundle await(long millis) {
        try {
            latch.await(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            deliver(data.readBundle(getClass().getClassLoader()));
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
