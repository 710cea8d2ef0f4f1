/*
 * Checks MainActivity's article navigation by driving it the way pages and users do. The tests
 * call the WebViewClient's shouldOverrideUrlLoading, the JavaScript bridge registered as
 * "articleJS", the toolbar menu, Up and Back. Results are read from the activity's articlePos and
 * pager position, from the address each page's WebView loaded last as Robolectric's shadow records
 * it, and from the next started intents and the recorded dialogs. Pages are fetched by their pager
 * tag, and served HTML is read back through the activity's content resolver, so assertions see
 * what the article provider returns.
 */
package cz.torvalin.android.medisalarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import app.bridge.WebBridge;
import app.search.ArticleFragment;

import cz.torvalin.android.medisalarm.Host;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.model.DbVersionItem;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ArticleNavigationTest {

    /**
     * Base of the article provider's addresses; links are appended to it. As the assertions show,
     * the client loads a link with its "?" turned into "$".
     */
    static final String DB = "content://cz.torvalin.android.medisalarm.ArticleProvider/db/";

    ActivityController<MainActivity> controller;
    MainActivity activity;

    /**
     * Each test gets a freshly set-up activity; the activity is taken only after Host.settle() has
     * run.
     */
    @Before
    public void start() {
        Host.device();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        activity = controller.get();
    }

    @Test
    public void pageLinksTurnPagesAndArticlesAndBackStepsBack() {
        WebView intro1 = webView(1);
        // A page link sets the article and turns the pager: ZobMod=1 with pozice=1 gives
        // articlePos 1 and page 1. The client returns true, so the WebView does not load the link
        // itself. Page 5 is then expected at ZobMod=5 with the same position, so one link moves
        // every page to the new article.
        assertTrue(client(intro1).shouldOverrideUrlLoading(intro1, DB + "nacti.php?ZobMod=1&pozice=1"));
        assertEquals(1, activity.articlePos);
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(DB + "nacti.php$ZobMod=5&pozice=1", shadowOf(webView(5)).getLastLoadedUrl());
        // A bare number after the base selects that pager page. Back from page 2 then lands on
        // page 0, not on page 1 where it came from.
        client(intro1).shouldOverrideUrlLoading(intro1, DB + "2");
        assertEquals(2, activity.viewPager.getCurrentItem());
        activity.onBackPressed();
        assertEquals(0, activity.viewPager.getCurrentItem());

        // a content link loads in the page, which keeps it in its history (as the WebView does)
        WebView page = webView(0);
        // Each loaded address is pushed into the shadow's history before the next link, so Up
        // later has entries to step back through.
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        client(page).shouldOverrideUrlLoading(page, DB + "odkaz.php?odk=VYSVETLIVKY");
        assertEquals(DB + "odkaz.php$odk=VYSVETLIVKY", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        // An https address is not loaded in the page; it is handed to another app as an
        // ACTION_VIEW intent.
        client(page).shouldOverrideUrlLoading(page, "https://cs.wikipedia.org/wiki/Aceton");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://cs.wikipedia.org/wiki/Aceton", view.getDataString());

        // Up steps back while the page has history, then does nothing; Back returns to the intro
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(DB + "nacti.php$ZobMod=0&pozice=1", page.getUrl());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(1, activity.articlePos);
        // The first Back from an article goes to the intro (articlePos -1) and keeps the activity;
        // only a Back at the intro finishes it.
        activity.onBackPressed();
        assertEquals(-1, activity.articlePos);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backReturnsToTheIntroWithDemoDataAndToTheStoredArticleWithFullData() throws Exception {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The item is run through the toolbar's own menu, as a tap on it would be; with demo data,
        // Back then leaves articlePos at -1.
        menu.performIdentifierAction(R.id.menu_home, 0);
        activity.onBackPressed();
        assertEquals(-1, activity.articlePos);

        // Renames the VERSION row and stores ARTICLE_POS as 2; commit() writes synchronously, so
        // the next Home sees the value at once. Up then restores article 2 on page 0, and Back
        // keeps it and finishes instead of going to the intro.
        activity.getAppComponent().getDao(DbVersionItem.class)
                .updateRaw("UPDATE version SET name = ? WHERE link = ?", "Plná data 2.0", "VERSION");
        App.settings.k_3.edit().putInt("ARTICLE_POS", 2).commit();
        menu.performIdentifierAction(R.id.menu_home, 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(2, activity.articlePos);
        assertEquals(0, activity.viewPager.getCurrentItem());
        activity.onBackPressed();
        assertEquals(2, activity.articlePos);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageScriptsShowListsOpenFilesAndSearchTheClass() throws Exception {
        WebView page = webView(0);
        WebBridge articleJS = (WebBridge) shadowOf(page).getJavascriptInterface("articleJS");
        // the page calls in on the WebView's bridge thread
        onBridgeThread(() -> articleJS.nazvy("{title:'Názvy',values:[{text:'Aceton'},{text:'Propanon'}]}"));
        // A list dialog's text is its title followed by its entries, taken from the JSON's title
        // and each value's text.
        assertEquals("Názvy Aceton Propanon", dialogText());
        onBridgeThread(() -> articleJS.synonyma("{title:'Synonyma',values:[{text:'Propanon'}]}"));
        assertEquals("Synonyma Propanon", dialogText());

        activity.setArticlePos(1);
        // search(3) starts SearchActivity for a result with request code 0, passing category 3 and
        // the current articlePos (here 1) as the index.
        articleJS.search(3);
        IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(3, search.intent.getIntExtra(SearchActivity.EXTRA_CATEGORY, -1));
        assertEquals(1, search.intent.getIntExtra(SearchActivity.EXTRA_INDEX, -1));
        assertEquals(0, search.requestCode);

        Uri file = Uri.parse("content://cz.torvalin.android.medisalarm.PublicFileProvider/aceton.pdf");
        // openExtFile turns the name into the public file provider's content address with type
        // application/pdf.
        articleJS.openExtFile("aceton.pdf");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(file, open.getData());
        assertEquals("application/pdf", open.getType());
        // the file link loads in the page; the WebView hands what is no page to the download listener
        client(page).shouldOverrideUrlLoading(page, DB + "odkaz.php?odk=%23SOUBOR:aceton.pdf");
        String url = shadowOf(page).getLastLoadedUrl();
        shadowOf(page).getDownloadListener().onDownloadStart(url, "", null, activity.getContentResolver().getType(Uri.parse(url)), 662);
        open = shadowOf(activity).getNextStartedActivity();
        assertEquals(file, open.getData());
        assertEquals("application/pdf", open.getType());
        // With checkActivities(true), startActivity throws when no activity matches the intent, so
        // opening the zip reaches the app's own no-app message.
        shadowOf(activity.getApplication()).checkActivities(true);
        articleJS.openExtFile("navod.zip");
        Host.settle();
        assertEquals("Pro otevření tohoto souboru nebyla nalezena žádná aplikace.\n\nTyp souboru: application/zip",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // the chrome client shows the progress and then the address; the clear button empties it
        ArticleFragment fragment = fragment(0);
        ProgressBar progress = fragment.binding.root.findViewById(R.id.progress_view);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        // Clearing the address field empties it while loading; progress 100 hides the bar and puts
        // the last loaded address back.
        fragment.binding.clearButton.performClick();
        assertEquals("", fragment.binding.urlText.getText().toString());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(url, fragment.binding.urlText.getText().toString());
    }

    @Test
    public void menuOpensCountryListsChapterItemsExplanationsHomeAndSettings() throws Exception {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        int[] lists = {R.id.menu_h_phrases, R.id.menu_p_phrases, R.id.menu_r_phrases, R.id.menu_s_phrases};
        for (int i = 0; i < 4; i++) {
            menu.performIdentifierAction(lists[i], 0);
            AlertDialog countries = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(6, countries.getListView().getAdapter().getCount());
            assertEquals("PL", countries.getListView().getAdapter().getItem(2).toString());
            shadowOf(countries).clickOnItem(2);
            assertTrue(shownText(0).contains("<h2>" + "HPRS".charAt(i) + "-věty (PL)</h2>"));
        }

        activity.setPage(4);
        menu.performIdentifierAction(R.id.menu_chapter_info, 0);
        Host.settle();
        AlertDialog items = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, items.getListView().getAdapter().getCount());
        assertEquals("Postup při úniku", items.getListView().getAdapter().getItem(0).toString());
        shadowOf(items).clickOnItem(0);
        assertTrue(shownText(4).contains("<h2>Postup při úniku</h2>"));
        menu.performIdentifierAction(R.id.menu_legend, 0);
        assertTrue(shownText(4).contains("<h2>Vysvětlivky</h2>"));

        activity.setArticlePos(2);
        menu.performIdentifierAction(R.id.menu_home, 0);
        assertEquals(-3, activity.articlePos);
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertTrue(shownText(0).contains("<h2>Žádná látka není vybrána</h2>"));

        menu.performIdentifierAction(R.id.menu_settings, 0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreferenceActivity.class.getName(), settings.getComponent().getClassName());
        assertNull(settings.getCategories());
        menu.performIdentifierAction(R.id.menu_registration, 0);
        Intent registration = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreferenceActivity.class.getName(), registration.getComponent().getClassName());
        assertTrue(registration.hasCategory(PreferenceActivity.CATEGORY_OPEN_REGISTRATION));
    }

    @Test
    public void toolbarButtonsOpenTheSearchAndTheIntroShownWhileUnregistered() {
        View intro = activity.findViewById(R.id.button_intro);
        activity.setArticlePos(2);
        activity.setPage(3);
        intro.performClick();
        assertEquals(-1, activity.articlePos);
        assertEquals(0, activity.viewPager.getCurrentItem());
        activity.findViewById(R.id.button_advanced_search).performClick();
        IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(0, search.requestCode);

        // the intro button is hidden only once registered; the licence check is left closed
        assertEquals(View.VISIBLE, intro.getVisibility());
    }

    /**
     * Returns null if the pager has not made that page, and webView() then throws a
     * NullPointerException.
     */
    private ArticleFragment fragment(int page) {
        return (ArticleFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
    }

    private WebView webView(int page) {
        return fragment(page).binding.webView;
    }

    private static WebViewClient client(WebView webView) {
        return shadowOf(webView).getWebViewClient();
    }

    /**
     * Lets the lambda throw checked exceptions, which Runnable cannot.
     */
    interface Script {
        void run() throws Exception;
    }

    /**
     * Runs the script on a new thread and waits for it with join(). An Exception thrown there is
     * kept and rethrown on the test thread so the test fails; an Error only ends that thread.
     * Host.settle() follows, so the assertions see what the call started.
     */
    private static void onBridgeThread(Script script) throws Exception {
        Exception[] failure = {null};
        Thread thread = new Thread(() -> {
            try {
                script.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        thread.start();
        thread.join();
        if (failure[0] != null) {
            throw failure[0];
        }
        Host.settle();
    }

    /** The title and the entries of the list dialog shown last. */
    private static String dialogText() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // String.valueOf prints a null title as "null" instead of throwing.
        StringBuilder text = new StringBuilder(String.valueOf(shadowOf(dialog).getTitle()));
        ListAdapter entries = dialog.getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            text.append(' ').append(entries.getItem(i));
        }
        return text.toString();
    }

    /** The HTML the article provider serves for what the page loaded last. */
    private String shownText(int page) throws Exception {
        // Parses the address the page loaded last and reads the whole provider stream as UTF-8.
        Uri url = Uri.parse(shadowOf(webView(page)).getLastLoadedUrl());
        try (InputStream in = activity.getContentResolver().openInputStream(url)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
