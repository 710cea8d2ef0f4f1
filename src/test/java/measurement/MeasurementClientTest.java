/*
 * Checks that MeasurementClient forwards its calls to the MeasurementManager it gets from its
 * context, and how it hands results to a continuation-style caller. A fake manager answers status
 * and trigger calls through the executor at once, and keeps the source receiver to answer later; a
 * ContextWrapper returns that fake only for the measurement service name. An immediate answer
 * becomes the call's return value, while a later one makes the call return COROUTINE_SUSPENDED and
 * resumes the caller when the answer comes.
 */
package measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.adservices.measurement.MeasurementManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.OutcomeReceiver;
import android.view.InputEvent;

import coroutine.Continuation;
import state.CoroutineState;
import values.UnitValue;

import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeasurementClientTest {

    /** A measurement service that answers status and triggers at once, and sources later. */
    static final class Manager extends MeasurementManager {
        /**
         * Kept so the test can complete the source registration after the call has returned.
         */
        OutcomeReceiver<Object, Exception> source;
        Uri trigger;

        Manager(Context context) {
            super(context);
        }

        @Override
        public void getMeasurementApiStatus(Executor executor, OutcomeReceiver<Integer, Exception> receiver) {
            // The client returns this result from the call, so the answer is in before
            // getMeasurementApiStatus returns.
            executor.execute(() -> receiver.onResult(MEASUREMENT_API_STATE_ENABLED));
        }

        @Override
        public void registerSource(Uri uri, InputEvent event, Executor executor, OutcomeReceiver<Object, Exception> receiver) {
            source = receiver;
        }

        @Override
        public void registerTrigger(Uri uri, Executor executor, OutcomeReceiver<Object, Exception> receiver) {
            // Recorded so the test can check the client passed the caller's URI through unchanged.
            trigger = uri;
            executor.execute(() -> receiver.onResult(new Object()));
        }
    }

    /**
     * Records what the client resumes it with; here only the deferred source answer reaches it.
     */
    static final class Caller implements Continuation {
        Object value;
        Throwable failure;

        public void resume(Object value) {
            this.value = value;
        }

        public void resumeWithException(Throwable exception) {
            failure = exception;
        }
    }

    @Test
    public void callsGoThroughTheMeasurementManager() {
        Context app = RuntimeEnvironment.getApplication();
        Manager manager = new Manager(app);
        MeasurementClient client = new MeasurementClient(new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                // Any other service name falls through to the real application context.
                return MeasurementManager.MEASUREMENT_SERVICE.equals(name) ? manager : super.getSystemService(name);
            }
        });
        Caller caller = new Caller();

        assertEquals(MeasurementManager.MEASUREMENT_API_STATE_ENABLED, client.getMeasurementApiStatus(caller));
        Uri uri = Uri.parse("https://measure.invalid/t");
        // The manager's answer object is not returned; the call returns UnitValue.INSTANCE
        // instead.
        assertSame(UnitValue.INSTANCE, client.registerTrigger(uri, caller));
        assertSame(uri, manager.trigger);
        // An answer that comes later suspends the call and resumes the caller.
        assertSame(CoroutineState.COROUTINE_SUSPENDED, client.registerSource(uri, null, caller));
        Object answer = new Object();
        // Completing the saved receiver resumes the caller with that same object.
        manager.source.onResult(answer);
        assertSame(answer, caller.value);
        try {
            // deleteRegistrations must throw UnsupportedOperationException; fail() is reached only
            // if it returns.
            client.deleteRegistrations(new DeletionRequest(), caller);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
