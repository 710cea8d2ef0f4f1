/*
 * Shows two fragments on a started MainActivity and checks their views. The licence dialog loads
 * the bundled agreement into its WebView and reports each button press to its callback. The online
 * article loads its URL with network loads allowed and no script bridge. start prepares the
 * device, builds the activity and lets the app's started services and background tasks finish
 * before a test uses it.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;

import cz.torvalin.android.medisalarm.Host;
import cz.torvalin.android.medisalarm.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShownFragmentsTest {

    MainActivity start() {
        Host.device();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        return activity;
    }

    @Test
    public void licenseDialogShowsTheAgreementAndReportsTheAnswer() throws Exception {
        MainActivity activity = start();
        LicenseDialogFragment license = new LicenseDialogFragment();
        List<Boolean> answers = new ArrayList<>();
        license.callback = answers::add;
        license.show(activity.getSupportFragmentManager(), "license");
        // Runs the posted fragment transaction so the dialog and its binding exist.
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = license.dialog;
        assertTrue(dialog.isShowing());
        assertEquals("file:///android_asset/license.html", shadowOf(license.binding.webView).getLastLoadedUrl());
        // read returns the first byte, or -1 for an empty file, so this shows the asset exists and
        // has content.
        assertTrue(activity.getAssets().open("license.html").read() > 0);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button reports false and the positive button reports true, in click order.
        assertEquals(List.of(false, true), answers);
    }

    @Test
    public void onlineArticleOpensItsUrlWithNetworkAndNoScriptBridge() {
        MainActivity activity = start();
        OnlineArticleFragment online = new OnlineArticleFragment();
        Bundle args = new Bundle();
        args.putString(ArticleFragment.ARG_URL, "https://example.org/a.html");
        online.setArguments(args);
        // commitNow attaches the fragment at once, so its binding is ready for the checks below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, online).commitNow();

        assertEquals("https://example.org/a.html", shadowOf(online.binding.webView).getLastLoadedUrl());
        assertEquals("https://example.org/a.html", online.binding.urlText.getText().toString());
        assertTrue(online.binding.urlText.isShown());
        assertEquals(false, online.binding.webView.getSettings().getBlockNetworkLoads());
        assertNull(shadowOf(online.binding.webView).getJavascriptInterface("articleJS"));
        online.binding.clearButton.performClick();
        // The clear button empties the address text.
        assertEquals("", online.binding.urlText.getText().toString());
    }
}
