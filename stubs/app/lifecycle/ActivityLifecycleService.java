// Stand-in for the Play services measurement service interface that receives activity
// lifecycle events over Binder.
package app.lifecycle;

import android.os.IInterface;

public interface ActivityLifecycleService extends IInterface {
}
