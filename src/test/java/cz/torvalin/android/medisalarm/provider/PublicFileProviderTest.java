/*
 * Checks that a file an article page opens through its JavaScript bridge reaches other apps
 * through an exported content provider. MainActivity is set up with a device, the first article
 * fragment's bridge is asked to open aceton.pdf, and the URI of the activity this starts is then
 * resolved the way a viewer app would, checking its MIME type and that its bytes equal the bundled
 * demo asset.
 */
package cz.torvalin.android.medisalarm.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import app.bridge.WebBridge;
import app.search.ArticleFragment;

import cz.torvalin.android.medisalarm.Host;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.activity.MainActivity;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicFileProviderTest {

    @Test
    public void viewersGetTheAttachedFileThePageOpens() throws Exception {
        Host.device();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        // ViewPager fragments are tagged android:switcher:<pager id>:<position>, so this finds the
        // page at position 0.
        ArticleFragment page = (ArticleFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        ((WebBridge) shadowOf(page.binding.webView).getJavascriptInterface("articleJS")).openExtFile("aceton.pdf");
        // openExtFile starts a viewer activity; its data URI is the shared file, read back from
        // the shadow activity.
        Uri file = shadowOf(activity).getNextStartedActivity().getData();

        // another app opens it
        assertTrue(activity.getPackageManager().resolveContentProvider(file.getAuthority(), 0).exported);
        ContentResolver viewer = activity.getContentResolver();
        assertEquals("application/pdf", viewer.getType(file));
        // The served bytes must equal data/aceton.pdf in the assets byte for byte; both streams
        // are closed afterwards.
        try (InputStream served = viewer.openInputStream(file); InputStream demo = activity.getAssets().open("data/aceton.pdf")) {
            assertArrayEquals(demo.readAllBytes(), served.readAllBytes());
        }
    }
}
