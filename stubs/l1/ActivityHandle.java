// Stand-in for the Play services object wrapper: a local Binder that carries an Activity to an
// in-process service.
package l1;

import android.app.Activity;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public final class ActivityHandle extends Binder implements IInterface {

    public final Activity activity;

    public ActivityHandle(Activity activity) {
        this.activity = activity;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
