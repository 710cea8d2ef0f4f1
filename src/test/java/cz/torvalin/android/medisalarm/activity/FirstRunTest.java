/*
 * Follows MainActivity across two starts on the same app data. The first start shows the progress
 * steps of parsing the demo data, opens at articlePos -1, keeps a chosen article across a
 * recreate, and stores it when destroyed. The second start shows only the database step and opens
 * at -1 again. Progress messages come from Robolectric's record of every shown dialog, and page
 * HTML comes back through the content resolver.
 */
package cz.torvalin.android.medisalarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;

import app.search.ArticleFragment;

import cz.torvalin.android.medisalarm.Host;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.core.App;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void firstStartParsesTheDemoDataAndShowsItsPagesLaterStartsKeepThem() throws Exception {
        Host.device();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        MainActivity activity = first.get();

        // The four messages follow the order in which the progress dialogs were shown;
        // progressShown also asserts that every one of them has closed.
        assertEquals(List.of("Otevírání databáze…", "Načítání ukázkových dat…", "Ukládání odkazů…", "Obnovování zobrazení…"), progressShown());
        assertEquals(-1, activity.articlePos);
        assertTrue(page(activity, 0).contains("<h2>Ukázková data</h2>"));
        assertTrue(page(activity, 5).contains("<h2>Oddíl 6 – Ochranné prostředky</h2>"));

        // the toolbar spinner turns the pager; an article link sets the position of all pages
        Spinner spinner = activity.findViewById(R.id.page_spinner);
        // The spinner has one entry for each of the 8 pages. The main looper is idled so the
        // selection's queued work has run before the pager is checked.
        assertEquals(8, spinner.getCount());
        spinner.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, activity.viewPager.getCurrentItem());
        // Setting the position reloads every page, so pages 5 and 7 now carry the article's
        // heading.
        activity.setArticlePos(2);
        assertTrue(page(activity, 5).contains("<h2>Čpavek – Ochranné prostředky</h2>"));
        assertTrue(page(activity, 7).contains("<h2>Čpavek – Přeprava</h2>"));

        // The position 2 survives recreate(); destroying the activity stores it as ARTICLE_POS in
        // App.settings.k_3.
        first.recreate();
        Host.settle();
        assertEquals(2, first.get().articlePos);
        first.pause().stop().destroy();
        Host.settle();
        assertEquals(2, App.settings.k_3.getInt("ARTICLE_POS", 0));

        // no second parse (it would fail: the parsed index files are gone); demo data start at -1
        ShadowDialog.reset();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        assertEquals(List.of("Otevírání databáze…"), progressShown());
        assertEquals(-1, second.articlePos);
        assertTrue(page(second, 0).contains("<h2>Ukázková data</h2>"));
    }

    /** The messages the progress dialogs ended with; none is still showing. */
    private static List<String> progressShown() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
            if (dialog instanceof ProgressDialog) {
                messages.add(String.valueOf(shadowOf((ProgressDialog) dialog).getMessage()));
            }
        }
        return messages;
    }

    /** The HTML the page's WebView loaded from the article provider. */
    private static String page(MainActivity activity, int index) throws Exception {
        ArticleFragment fragment = (ArticleFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
        String url = shadowOf(fragment.binding.webView).getLastLoadedUrl();
        // Also requires the loaded address to equal buildArticleUrl(index), so a page left at an
        // older article fails here.
        assertEquals(activity.buildArticleUrl(index), url);
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(url))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
