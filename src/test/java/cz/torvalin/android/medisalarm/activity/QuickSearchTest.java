/*
 * Robolectric tests of the toolbar quick search in MainActivity: each test expands or fills the
 * SearchView, waits for SearchResultsFragment2 to load, and reads its list back as "category /
 * label" strings or placeholder names. The Searchables shadow gives the SearchView the activity's
 * searchable configuration, so the suggestions path can be exercised. Every test calls
 * Host.device() before building the activity and Host.settle() after it. Because results arrive
 * from other threads and from delayed posts, the helpers combine real sleeps with main-looper
 * idles.
 */
package cz.torvalin.android.medisalarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.search.ArticleFragment;
import app.search.SearchResultsFragment2;

import cz.torvalin.android.medisalarm.Host;
import cz.torvalin.android.medisalarm.R;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuickSearchTest.Searchables.class)
public class QuickSearchTest {

    /** The system's part that Robolectric leaves out: an activity's searchable meta-data. */
    @Implements(SearchManager.class)
    public static class Searchables extends ShadowSearchManager {
        /**
         * Parses the activity's "android.app.searchable" XML with SearchableInfo's non-public
         * static getActivityMetaData, called by reflection with a null receiver. Any lookup or
         * reflection failure becomes an IllegalStateException, so the test fails outright instead
         * of running a SearchView that has no searchable info.
         */
        @Implementation
        @Override
        protected SearchableInfo getSearchableInfo(ComponentName name) {
            try {
                Context context = RuntimeEnvironment.getApplication();
                PackageManager manager = context.getPackageManager();
                Method read = SearchableInfo.class.getDeclaredMethod("getActivityMetaData", Context.class, XmlPullParser.class, ComponentName.class);
                read.setAccessible(true);
                // GET_META_DATA is needed so the returned ActivityInfo carries the meta-data that
                // loadXmlMetaData reads.
                return (SearchableInfo) read.invoke(null, context, manager.getActivityInfo(name, PackageManager.GET_META_DATA).loadXmlMetaData(manager, "android.app.searchable"), name);
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void searchFromTheToolbarShowsTheMatchesAndOpensTheTappedArticle() throws Exception {
        Host.device();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        View overlay = activity.findViewById(R.id.search_overlay);

        activity.searchItem.expandActionView();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(activity.searchView.hasFocus());

        // one character: nothing is searched
        activity.searchView.setQuery("e", true);
        idle();
        // After a one-character query, no results fragment has been put into search_container even
        // once the looper has idled.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.search_container));

        // several matches, diacritics stripped on both sides: the progress row, then the rows
        activity.searchView.setQuery("ét", true);
        // The fragment is read right after the submit, before any wait, so its only row is still
        // the progress placeholder.
        SearchResultsFragment2 fragment = (SearchResultsFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.search_container);
        assertEquals(List.of("progress"), rows(fragment));
        shown(fragment);
        assertEquals("Nalezeno: 5 položek", activity.getSupportActionBar().getTitle());
        assertEquals(List.of("Název: Aceton / Aceton", "Synonymum: Dimethylketon / Aceton", "Synonymum: Etanol / Ethanol",
                "Název: Ethanol / Ethanol", "Synonymum: Ethylalkohol / Ethanol"), rows(fragment));

        // none: the same fragment, the no-result row
        activity.searchView.setQuery("xyz", true);
        // A new query reuses the fragment already in the container and does not replace it.
        assertSame(fragment, activity.getSupportFragmentManager().findFragmentById(R.id.search_container));
        assertEquals(List.of("progress"), rows(fragment));
        shown(fragment);
        assertEquals("Nic nenalezeno", activity.getSupportActionBar().getTitle());
        assertEquals(List.of("nothing"), rows(fragment));

        // a tap opens the article on page 0, keeps its main name as a recent query and closes the search
        activity.searchView.setQuery("amoniak", true);
        shown(fragment);
        assertEquals(List.of("Synonymum: Amoniak / Čpavek"), rows(fragment));
        // Moving to page 3 first means the check that the pager is back on item 0 proves that the
        // tap moved it.
        activity.setPage(3);
        // Row 0 is the only match, "Amoniak", a synonym of Čpavek, which is article position 2.
        shadowOf(fragment.getListView()).performItemClick(0);
        idle();
        assertEquals(2, activity.articlePos);
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertTrue(page(activity).contains("<h2>Čpavek – Identifikace</h2>"));
        assertFalse(activity.searchItem.isActionViewExpanded());
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(fragment.isAdded());
        assertEquals("MedisAlarm", activity.getSupportActionBar().getTitle());

        // the recent query comes back as a suggestion; tapping it puts it into the query
        activity.searchItem.expandActionView();
        CursorAdapter suggestions = activity.searchView.getSuggestionsAdapter();
        // what the suggestion list asks the provider for as the user types
        suggestions.changeCursor(activity.getContentResolver().query(Uri.parse("content://cz.torvalin.android.medisalarm.SuggestionProvider/search_suggest_query"),
                null, " ?", new String[]{"pav"}, null));
        // The SearchView's inner text field has a framework id, so it is looked up by name; its
        // item click listener handles a tapped suggestion.
        AutoCompleteTextView text = activity.searchView.findViewById(activity.getResources().getIdentifier("android:id/search_src_text", null, null));
        text.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Čpavek", activity.searchView.getQuery().toString());
        // and searched as typed text is
        waitFor(() -> activity.searchFragment != fragment && activity.searchFragment.getListAdapter().getItemId(0) != -1);
        assertEquals(List.of("Název: Čpavek / Čpavek"), rows(activity.searchFragment));
    }

    @Test
    public void argumentsWithAQueryListLoadThroughTheSecondLoader() throws Exception {
        Host.device();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        // The fragment is built by hand, with an empty ARG_QUERIES list next to ARG_QUERY, and
        // should still give the same match as the typed search for "amoniak".
        SearchResultsFragment2 fragment = new SearchResultsFragment2();
        Bundle args = new Bundle();
        args.putString("ARG_QUERY", "amoniak");
        args.putParcelableArrayList("ARG_QUERIES", new ArrayList<>());
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so shown() polls a fragment that already
        // has a list.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.search_container, fragment, "TAG_SEARCH").commitNow();
        shown(fragment);
        assertEquals(List.of("Synonymum: Amoniak / Čpavek"), rows(fragment));
    }

    @Test
    public void theSearchOnStartSettingExpandsTheSearchByItself() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("NOT_FRESH_NEW", true)
                .putBoolean(context.getString(R.string.pref_key_search_on_start), true).commit();
        Host.device();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        // Right after setup the item is still collapsed; it expands from delayed work that idling
        // 200 ms of looper time lets run.
        assertFalse(activity.searchItem.isActionViewExpanded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.searchItem.isActionViewExpanded());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_overlay).getVisibility());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (loaders and timers run on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep plus an idle gives about five seconds before the final
        // assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Waits for the results, past the search that typing the text schedules (a submit runs at
     * once and again when the typing pause is over, as the user would see).
     */
    static void shown(SearchResultsFragment2 fragment) throws InterruptedException {
        // This is a real-time sleep, not looper time; the idle that follows runs whatever the
        // timer posted.
        Thread.sleep(600);
        idle();
        // An item id of -1 marks the progress row; any other first row, the no-result row
        // included, ends the wait, as the "xyz" case shows.
        waitFor(() -> fragment.getListAdapter().getItemId(0) != -1);
    }

    /** The shown rows: "label / main name", or which placeholder shows. */
    static List<String> rows(SearchResultsFragment2 fragment) {
        ListView list = fragment.getListView();
        // The list is laid out at a fixed 480×800 so that it creates its child views; only rows
        // that fit in that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Every row holds both placeholder panels and the item texts, and panel visibility
            // decides which one the row shows.
            if (row.findViewById(R.id.searching_panel).getVisibility() == View.VISIBLE) {
                rows.add("progress");
            } else if (row.findViewById(R.id.no_result_panel).getVisibility() == View.VISIBLE) {
                rows.add("nothing");
            } else {
                rows.add(((TextView) row.findViewById(R.id.category)).getText() + " / " + ((TextView) row.findViewById(R.id.label)).getText());
            }
        }
        return rows;
    }

    private static String page(MainActivity activity) throws Exception {
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // so this finds page 0.
        ArticleFragment fragment = (ArticleFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        // Opens the URL that page 0's WebView last loaded through the content resolver and reads
        // all of it as UTF-8; try-with-resources closes the stream.
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(shadowOf(fragment.binding.webView).getLastLoadedUrl()))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
