/*
 * Drives AdWebViewClient through an AdViewHolder whose ad view is a plain FrameLayout, and records
 * every listener report as a string in reports. The tests check which URLs stay in the WebView and
 * which open an outside activity. They also check how gmsg messages size the ad and what those
 * messages report, and that AdOptions survive a parcel round trip.
 */
package app.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.gms.internal.ads.pw;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdWebViewClientTest {

    /**
     * Each report is stored as text, for example a failure with code 3 as "error 3", so a whole
     * sequence can be compared as one list.
     */
    final List<String> reports = new ArrayList<>();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final WebView webView = new WebView(activity);
    final FrameLayout adView = new FrameLayout(activity);
    final AdViewHolder holder = new AdViewHolder(activity, adView, "https://ads.invalid/ad/");
    final AdWebViewClient client = new AdWebViewClient(0, holder);

    {
        // Opening and closing are not recorded, so only errors, resizes, clicks and leaving the
        // app show up in reports.
        holder.listener = new RemoteAdListener() {
            public void reportError(pw error) { reports.add("error " + error.code); }
            public void reportErrorCode(int code) { reports.add("code " + code); }
            public void reportResized() { reports.add("resized"); }
            public void reportClicked() { reports.add("clicked"); }
            public void reportLeavingApp() { reports.add("leaving"); }
            public void onAdOpened() { }
            public void onAdClosed() { }
        };
    }

    @Test
    public void adPagesLoadInPlaceAndLinksOpenOutside() {
        // The processor appends ms=1, so the test can see that an outside link passed through it
        // before being opened.
        holder.dataProcessor = (uri, context, view, host) -> uri.buildUpon().appendQueryParameter("ms", "1").build();

        // A URL under the holder's base address loads in the WebView itself and starts no
        // activity.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://ads.invalid/ad/next"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Any other URL is taken over. The client reports clicked and then leaving, and opens the
        // URL in an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://shop.invalid/p"));
        assertEquals(List.of("clicked", "leaving"), reports);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://shop.invalid/p?ms=1", opened.getDataString());
    }

    @Test
    public void gmsgMessagesReportAndSizeTheAd() {
        float density = activity.getResources().getDisplayMetrics().density;
        // The height is in dp and is converted with the display density: at density 1.5, a height
        // of 50 becomes 75 px.
        assertTrue(client.shouldOverrideUrlLoading(webView, "gmsg://adResized?height=50"));
        assertEquals(Math.round(50 * density), adView.getLayoutParams().height);
        // A failure message collapses the ad to height 0 in addition to reporting.
        assertTrue(client.shouldOverrideUrlLoading(webView, "gmsg://noAdLoaded"));
        assertEquals(0, adView.getLayoutParams().height);
        client.shouldOverrideUrlLoading(webView, "gmsg://adResized?height=50");
        assertTrue(client.shouldOverrideUrlLoading(webView, "gmsg://scriptLoadFailed"));
        assertEquals(0, adView.getLayoutParams().height);
        // An unknown gmsg message is still consumed but reports nothing.
        assertTrue(client.shouldOverrideUrlLoading(webView, "gmsg://somethingElse"));
        client.onReceivedError(webView, null, null);
        // The expected sequence has four parts. First comes one resize, then noAdLoaded as error 3
        // and code 3, then a second resize. After that, scriptLoadFailed gives error 1 and code 0,
        // and the page error, even with null request and error, gives the same.
        assertEquals(List.of("resized", "error 3", "code 3", "resized", "error 1", "code 0", "error 1", "code 0"), reports);
        // None of the gmsg messages leads out of the app.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void optionsComeBackFromTheirParcel() {
        AdOptions options = new AdOptions(true, false, "https://ads.invalid/c", true, 2.5f, 1, false, true, true);
        Parcel parcel = Parcel.obtain();
        options.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so the parcel must be rewound before reading.
        parcel.setDataPosition(0);
        AdOptions read = AdOptions.CREATOR.createFromParcel(parcel);
        assertEquals(List.of(true, false, "https://ads.invalid/c", true, 2.5f, 1, false, true, true),
                List.of(read.testMode, read.closeable, read.contentUrl, read.refreshing, read.density,
                        read.orientation, read.interstitial, read.banner, read.smartBanner));
        // The reader must consume exactly the bytes the writer wrote, so a field added on only one
        // side fails here.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
    }
}
