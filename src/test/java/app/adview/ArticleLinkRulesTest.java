/*
 * Opens the main activity, takes the article page's WebView from the pager fragment at position 2,
 * and calls its client's shouldOverrideUrlLoading directly. shown records the URL loaded before
 * any link is followed, so an unchanged value proves that a link loaded nothing.
 */
package app.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.search.ArticleFragment;

import cz.torvalin.android.medisalarm.Host;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules by which an article page's client handles the links the page follows. */
@RunWith(RobolectricTestRunner.class)
public class ArticleLinkRulesTest {

    @Test
    public void linksWithoutAPositionFileLinksAndLinksNoAppTakes() {
        Host.device();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>, which
        // lets the test find the article fragment without the adapter.
        WebView page = ((ArticleFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + 2)).binding.webView;
        WebViewClient client = shadowOf(page).getWebViewClient();
        String shown = shadowOf(page).getLastLoadedUrl();

        // an article link without a position changes nothing
        assertTrue(client.shouldOverrideUrlLoading(page, "content://cz.torvalin.android.medisalarm.ArticleProvider/db/nacti.php?ZobMod=3"));
        // articlePos -1 and page 0 are the values before any link was followed, so both must stay
        // unchanged.
        assertEquals(-1, activity.articlePos);
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(shown, shadowOf(page).getLastLoadedUrl());
        // a link ending in a page number turns to that page, a decimal one to its whole part
        assertTrue(client.shouldOverrideUrlLoading(page, "content://cz.torvalin.android.medisalarm.ArticleProvider/db/2.0"));
        assertEquals(2, activity.viewPager.getCurrentItem());
        // the WebView loads file links itself
        assertFalse(client.shouldOverrideUrlLoading(page, "file:///android_asset/napoveda.html"));
        assertEquals(shown, shadowOf(page).getLastLoadedUrl());
        // a link no app takes: a toast says so
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(page, "mailto:info@example.invalid"));
        // The assertion checks the exact wording of the toast the client shows.
        assertEquals("Pro otevření tohoto souboru nebyla nalezena žádná aplikace.", ShadowToast.getTextOfLatestToast());
    }
}
