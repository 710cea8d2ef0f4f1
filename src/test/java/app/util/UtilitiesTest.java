/*
 * Checks several small helpers in one test: hex conversion, crash reports written to the DropBox,
 * the single ServiceManager reached from any context, and LocalFactory's values chosen by its int
 * argument.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.DropBoxManager;

import app.manager.ServiceManager;
import app.services.ServiceHolder;
import com.google.android.gms.internal.ads.ix;
import util.LocalFactory;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void hexCrashReportSharedManagerAndPerThreadValues() throws Exception {
        // Bytes are read unsigned, two lower-case digits each: -1 gives ff and -128 gives 80.
        assertEquals("00ff1a80", HexUtils.toHex(new byte[] {0, -1, 26, -128}));
        // Parsing accepts digits of either case.
        assertArrayEquals(new byte[] {0, -1, 26, -128}, HexUtils.fromHex("00FF1a80"));
        Context context = RuntimeEnvironment.getApplication();
        HexUtils.reportCrash(context, new IllegalStateException("boom"));
        // A null context is accepted without throwing.
        HexUtils.reportCrash(null, new IllegalStateException("no context"));
        // Reads entries from time 0 onward, so the first report is found under the
        // system_app_crash tag.
        DropBoxManager.Entry entry = context.getSystemService(DropBoxManager.class).getNextEntry("system_app_crash", 0);
        assertTrue(entry.getText(1000).contains("IllegalStateException: boom"));

        ServiceManager manager = ServiceHolder.getService(Robolectric.buildActivity(Activity.class).get());
        // An activity and the application context give the same manager.
        assertSame(manager, ServiceHolder.getService(context));
        assertEquals(context.getPackageName(), manager.getPackageInfo(context.getPackageName(), 0).packageName);

        LocalFactory queues = new LocalFactory(0, null);
        assertTrue(queues.get() instanceof ConcurrentLinkedQueue);
        // Kind 0 gives one queue per thread: the same queue on repeated calls here, and a
        // different one on a new thread.
        assertSame(queues.get(), queues.get());
        assertNotSame(queues.get(), Executors.newSingleThreadExecutor().submit(queues::get).get());
        // Kind 1 gives Boolean.FALSE.
        assertEquals(Boolean.FALSE, new LocalFactory(1, null).get());
        SecretKeySpec key = new SecretKeySpec("secret".getBytes("UTF-8"), "HmacSHA256");
        Mac expected = Mac.getInstance("HmacSHA256");
        expected.init(key);
        // Kind 2 builds a Mac from the ix's algorithm and key, and it must give the same HMAC as a
        // Mac set up directly.
        Mac mac = (Mac) new LocalFactory(2, new ix("HmacSHA256", key)).get();
        assertArrayEquals(expected.doFinal(new byte[] {1, 2}), mac.doFinal(new byte[] {1, 2}));
    }
}
