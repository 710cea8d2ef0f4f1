// Stand-in for the privacy-sandbox measurement API's abstract manager: the suspending calls
// that measurement.MeasurementClient implements on top of the platform MeasurementManager.
package guard;

import android.net.Uri;
import android.view.InputEvent;

import coroutine.Continuation;

public abstract class ConnectionGuard {

    public abstract Object getMeasurementApiStatus(Continuation continuation);

    public abstract Object registerSource(Uri attributionSource, InputEvent inputEvent, Continuation continuation);

    public abstract Object registerTrigger(Uri trigger, Continuation continuation);
}
