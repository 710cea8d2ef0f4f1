/*
 * Checks the messages of the API exception types and the default dispatcher. An ApiException
 * message is the status code, a colon and the status message, which is empty when the status has
 * none. The default dispatcher must have a handler and use the main looper, which Robolectric
 * provides.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Test
    public void exceptionsNameTheirCauseAndTheDefaultsAreBuilt() {
        assertEquals("17: API unavailable", new ApiException(new Status(17, "API unavailable")).getMessage());
        assertEquals("8: ", new ApiException(new Status(8)).getMessage());
        assertEquals("Missing Feature{name=sms_code_autofill, version=2}",
                new MissingFeatureException(new Feature("sms_code_autofill", 2L)).getMessage());
        assertNotNull(Dispatcher.DEFAULT.handler);
        assertSame(Looper.getMainLooper(), Dispatcher.DEFAULT.looper);
    }
}
