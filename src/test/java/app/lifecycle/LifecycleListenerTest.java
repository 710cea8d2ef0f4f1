/*
 * Tests that activity lifecycle callbacks are forwarded as binder transactions through
 * ActivityLifecycleServiceProxy. A LifecycleListener registered on the application hands each
 * event to a LifecycleDispatcher. The dispatcher holds events until bind gives it a proxy, and the
 * local Binder below plays the receiving service. The dispatcher runs its work inline, so every
 * transaction has already happened when a controller call returns.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LifecycleListenerTest {

    /** The measurement service's side: records each call and answers save-state with a Bundle. */
    static final class Service extends Binder {
        final List<Integer> codes = new ArrayList<>();
        final List<Activity> activities = new ArrayList<>();
        Bundle saved;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Rejects a parcel not written for the proxy's interface, and moves the read position
            // past the interface token.
            data.enforceInterface(ActivityLifecycleServiceProxy.DESCRIPTOR);
            codes.add(code);
            // Every call carries the activity first, wrapped as an IObjectWrapper binder.
            activities.add(ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(data.readStrongBinder())));
            // Code 31 carries a receiver binder. When a Bundle is set, it is sent back to that
            // receiver as transaction 1, which is how the save-state call gets its answer.
            if (code == 31 && saved != null) {
                IBinder receiver = data.readStrongBinder();
                Parcel answer = Parcel.obtain();
                answer.writeBundle(saved);
                answer.setDataPosition(0);
                receiver.transact(1, answer, null, 0);
                answer.recycle();
            } else if (code == 27) {
                // Create (27) also carries the saved-instance Bundle. That Bundle, and the
                // receiver of an unanswered 31, must still be read so the trailing long is read
                // from the right place.
                data.readBundle(getClass().getClassLoader());
            } else if (code == 31) {
                data.readStrongBinder();
            }
            // Each call ends with a long that must not be zero.
            assertFalse(data.readLong() == 0);
            reply.writeNoException();
            return true;
        }
    }

    final Service service = new Service();
    /**
     * Runnable::run makes the dispatcher deliver each event on the caller's thread, at once.
     */
    final LifecycleDispatcher dispatcher = new LifecycleDispatcher(Runnable::run);

    {
        // Registered for each test instance on the application Robolectric made for that test.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new LifecycleListener(dispatcher));
    }

    @Test
    public void everyActivityEventReachesTheServiceUnderItsCode() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        // Events before the service is bound wait for it.
        assertEquals(List.of(), service.codes);
        dispatcher.bind(new ActivityLifecycleServiceProxy(service));
        controller.start().resume().pause().stop().destroy();
        // The create event held back before binding arrives first, then start, resume, pause, stop
        // and destroy in the controller's order.
        assertEquals(List.of(27, 25, 30, 29, 26, 28), service.codes);
        for (Activity activity : service.activities) {
            assertSame(controller.get(), activity);
        }
    }

    @Test
    public void savedStateTakesWhatTheServiceAnswers() {
        dispatcher.bind(new ActivityLifecycleServiceProxy(service));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Bundle out = new Bundle();
        controller.saveInstanceState(out);
        // With no answer from the service, nothing is written to the bundle.
        assertFalse(out.containsKey("measurement"));

        service.saved = new Bundle();
        service.saved.putLong("measurement", 7L);
        controller.saveInstanceState(out);
        assertEquals(7L, out.getLong("measurement"));
        // setup gives create, start and resume, and each saveInstanceState adds a 31 whether or
        // not the service answers.
        assertEquals(List.of(27, 25, 30, 31, 31), service.codes);
    }
}
