/*
 * Robolectric tests of SearchActivity's multi-row search. The first toolbar button in MainActivity
 * starts it for a result. Tests either fill the query rows through their spinners and text fields
 * or replace searchFragment.queries directly, then press the search button and read the labels in
 * the result list. The fields main and request hold the launching activity and its intent, so a
 * result can be handed back to main. settle() waits on both background thread pools as well as the
 * UI thread, because loaders and category lookups finish off the main thread.
 */
package cz.torvalin.android.medisalarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import app.bridge.WebBridge;
import app.feedback.RegUtils;
import app.search.ArticleFragment;
import app.search.SearchResultsFragment;

import cz.torvalin.android.medisalarm.Host;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.model.SearchQuery;
import cz.torvalin.android.medisalarm.model.SearchQuery.MatchOp;
import cz.torvalin.android.medisalarm.model.SearchQuery.Operator;

import databinding.MainActivityBinding;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    // sort key ids of the demo data
    private static final int NAME = 1, SYNONYM = 2, CLASS = 4;

    /**
     * Null at the start of each test, because JUnit creates a new instance; toolbar() or start()
     * builds it on demand.
     */
    private MainActivity main;
    /**
     * The intent recorded by the last toolbar() call, kept so that receiveResult can match the
     * returned result to it.
     */
    private Intent request;

    @Test
    public void toolbarSearchCombinesTwoRowsAndReturnsTheTappedArticle() {
        SearchActivity search = open(toolbar());
        View row = row(search, 0);
        ((Spinner) row.findViewById(R.id.category_spinner)).setSelection(3);
        ((EditText) row.findViewById(R.id.query_text)).setText("hořlavá");
        ((Spinner) row.findViewById(R.id.operator_spinner)).setSelection(0);
        idle();
        // add_button appends a second row, which starts as the default row (category 1, STARTS,
        // OR).
        row.findViewById(R.id.add_button).performClick();
        idle();
        ((EditText) row(search, 1).findViewById(R.id.query_text)).setText("e");
        // In the newly added last row the operator spinner is hidden and the remove button is
        // shown.
        assertEquals(View.INVISIBLE, row(search, 1).findViewById(R.id.operator_spinner).getVisibility());
        assertEquals(View.VISIBLE, row(search, 1).findViewById(R.id.remove_button).getVisibility());

        // Class starts with "hořlavá" AND name starts with "e" leaves only Ethanol; switching row
        // 0 to OR below brings Aceton in as well.
        assertEquals(List.of("Ethanol"), results(search));
        assertEquals("Výsledek: 1 položka", search.getSupportActionBar().getSubtitle());
        // Showing results hides the query header; the back press at 289 brings it back instead of
        // finishing the activity.
        assertEquals(View.GONE, search.findViewById(R.id.search_header).getVisibility());
        ListView list = resultList(search);
        View category = list.getChildAt(0).findViewById(R.id.category);
        // A result row's category text lists each matched field, one per line.
        assertEquals("Název: Ethanol\nTřída nebezpečnosti: Hořlavá kapalina", ((TextView) category).getText().toString());

        search.onBackPressed();
        settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_header).getVisibility());
        ((Spinner) row(search, 0).findViewById(R.id.operator_spinner)).setSelection(1);
        idle();
        assertEquals(List.of("Aceton", "Ethanol"), results(search));

        ListView results = resultList(search);
        // Position 1 is Ethanol; tapping it finishes SearchActivity with a result.
        results.performItemClick(results.getChildAt(1), 1, 1);
        assertTrue(search.isFinishing());
        // Hands the result code and intent to main as the system would, which opens article 3 on
        // page 0.
        shadowOf(main).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
        assertEquals(3, main.articlePos);
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals(main.buildArticleUrl(0), shadowOf(page0().binding.webView).getLastLoadedUrl());
    }

    @Test
    public void rowsCombineLeftToRightWithoutPrecedence() {
        SearchActivity search = open(toolbar());
        // (hořlavá OR ky) AND žíravina, not hořlavá OR (ky AND žíravina); the last row's AND links nothing
        assertEquals(List.of("Kyselina sírová"), search(search, new SearchQuery(MatchOp.STARTS, "hořlavá", CLASS, Operator.OR),
                new SearchQuery(MatchOp.STARTS, "ky", NAME, Operator.AND), new SearchQuery(MatchOp.STARTS, "žíravina", CLASS, Operator.AND)));
        // Back returns to the query form, so the next search() runs a new search.
        search.onBackPressed();
        settle();
        // contains and equals are kept apart from starts; no row met, no result row
        assertEquals(List.of("Aceton", "Čpavek"), search(search, new SearchQuery(MatchOp.CONTAINS, "keton", SYNONYM, Operator.OR),
                new SearchQuery(MatchOp.EQUALS, "amoniak", SYNONYM, Operator.OR), new SearchQuery(MatchOp.EQUALS, "ethyl", SYNONYM, Operator.OR)));
        search.onBackPressed();
        settle();
        // EQUALS needs the whole synonym, so "ethyl" alone matches nothing and the subtitle counts
        // zero items.
        assertEquals(List.of(), search(search, new SearchQuery(MatchOp.EQUALS, "ethyl", SYNONYM, Operator.AND)));
        assertEquals("Výsledek: 0 položek", search.getSupportActionBar().getSubtitle());
    }

    @Test
    public void savedRowsComeBackOnTheNextVisitAndDiscardLeavesTheDefaultRow() {
        // A controller keeps the activity so it can be paused, stopped and destroyed, which is
        // what lets the rows return on the next visit.
        ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class, toolbar()).setup();
        SearchActivity search = first.get();
        settle();
        View row = row(search, 0);
        ((Spinner) row.findViewById(R.id.category_spinner)).setSelection(3);
        ((Spinner) row.findViewById(R.id.match_op_spinner)).setSelection(2);
        ((Spinner) row.findViewById(R.id.operator_spinner)).setSelection(0);
        ((EditText) row.findViewById(R.id.query_text)).setText("žíravina");
        idle();
        row.findViewById(R.id.add_button).performClick();
        idle();
        ((Spinner) row(search, 1).findViewById(R.id.match_op_spinner)).setSelection(1);
        ((EditText) row(search, 1).findViewById(R.id.query_text)).setText("kys");
        idle();
        // The home (up) item finishes the activity while keeping the rows that were entered.
        search.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        assertTrue(search.isFinishing());
        first.pause().stop().destroy();

        SearchActivity again = open(toolbar());
        // Format "category matchOp text operator": position 2 of the match spinner is EQUALS,
        // position 1 is CONTAINS, operator position 0 is AND, and the second row kept its default
        // OR.
        assertEquals("[4 EQUALS žíravina AND, 1 CONTAINS kys OR]", rows(again));
        assertEquals(3, ((Spinner) row(again, 0).findViewById(R.id.category_spinner)).getSelectedItemPosition());
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_discard));
        idle();
        // Discarding leaves one default row with empty text, hence the double space, and the list
        // holds exactly that one row.
        assertEquals("[1 STARTS  OR]", rows(again));
        assertEquals(1, again.searchFragment.getListView().getChildCount());
    }

    @Test
    public void anArticlesSearchScriptStartsFromItsNamesInThatCategory() {
        start();
        // Position 2 is Čpavek; its page's "articleJS" bridge then starts SearchActivity with one
        // OR row for each of that article's names in category 4.
        main.setArticlePos(2);
        idle();
        ((WebBridge) shadowOf(page0().binding.webView).getJavascriptInterface("articleJS")).search(3);
        SearchActivity search = open(shadowOf(main).getNextStartedActivityForResult().intent);
        assertEquals("[4 EQUALS Toxický plyn OR, 4 EQUALS Žíravina OR]", rows(search));
        assertEquals(List.of("Čpavek", "Kyselina sírová"), results(search));
    }

    @Test
    public void anEntryWithoutANameIsPassedOverAndNoQueryListFindsNothing() {
        SearchActivity search = open(toolbar());
        assertEquals(List.of("Aceton"), search(search, new SearchQuery(MatchOp.STARTS, "ac", NAME, Operator.OR)));
        // The cursor mimics a loader result, and calling onLoadFinished with a null loader
        // delivers it straight to the results fragment.
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "name", "index", "main_name"});
        // an empty name gives "~~4~~~~", which splits into two fields
        rows.addRow(new Object[]{1, "~~4~~~~,~~1~~" + RegUtils.stripDiacritics("Aceton") + "~~", 0, "Aceton"});
        ((SearchResultsFragment) search.getSupportFragmentManager().findFragmentById(R.id.content_frame)).onLoadFinished(null, rows);
        settle();
        assertEquals(List.of("Aceton"), shown(search));

        // A fragment with an empty arguments bundle, so no query list, shows no rows and a
        // subtitle of zero items.
        SearchResultsFragment noQueries = new SearchResultsFragment();
        noQueries.setArguments(new Bundle());
        search.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, noQueries).commitNow();
        settle();
        assertEquals(List.of(), shown(search));
        assertEquals("Výsledek: 0 položek", search.getSupportActionBar().getSubtitle());
    }

    private void start() {
        Host.device();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
    }

    /** The intent the first toolbar button starts SearchActivity with. */
    private Intent toolbar() {
        if (main == null) {
            start();
        }
        ((MainActivityBinding) main.binding).firstButton.performClick();
        // getNextStartedActivityForResult consumes the recorded start, so each toolbar() call
        // reads the intent from its own click.
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        return request;
    }

    private SearchActivity open(Intent intent) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        settle();
        return search;
    }

    private static View row(SearchActivity search, int position) {
        // getChildAt indexes visible children, so positions match rows only while the list is
        // unscrolled and fits on screen.
        return search.searchFragment.getListView().getChildAt(position);
    }

    private static String rows(SearchActivity search) {
        List<String> rows = new ArrayList<>();
        for (Object item : search.searchFragment.queries) {
            SearchQuery query = (SearchQuery) item;
            rows.add(query.category + " " + query.matchOp.name() + " " + query.query + " " + query.op);
        }
        return rows.toString();
    }

    private static List<String> search(SearchActivity search, SearchQuery... queries) {
        // The list is changed in place, bypassing the row views; the search button then searches
        // with whatever the list holds.
        search.searchFragment.queries.clear();
        search.searchFragment.queries.addAll(List.of(queries));
        return results(search);
    }

    /** Presses the search button and returns the names the results list shows. */
    private static List<String> results(SearchActivity search) {
        search.findViewById(R.id.button_search).performClick();
        settle();
        return shown(search);
    }

    private static List<String> shown(SearchActivity search) {
        ListView list = resultList(search);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.label)).getText().toString());
        }
        return names;
    }

    private static ListView resultList(SearchActivity search) {
        // content_frame holds whichever ListFragment is on top, here the results fragment after a
        // search.
        ListFragment top = (ListFragment) search.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return top.getListView();
    }

    private ArticleFragment page0() {
        return (ArticleFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The loaders and the category lookups run on the thread pools of the loader library and of
     * AsyncTask: idles the UI thread until both pools (twice in a row) and the UI thread have no work.
     */
    private static void settle() {
        try {
            // The loader library's executor is a public static field on a class that is looked up
            // by name, so it is read by reflection.
            Field field = Class.forName("androidx.loader.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
            field.setAccessible(true);
            ThreadPoolExecutor loaders = (ThreadPoolExecutor) field.get(null);
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            // quiet counts consecutive rounds in which both pools have completed every submitted
            // task and the looper is idle; two in a row are needed because an idle can post work
            // that starts a new task. After 1000 rounds the method returns anyway.
            for (int round = 0, quiet = 0; round < 1000 && quiet < 2; round++) {
                idle();
                boolean done = loaders.getTaskCount() == loaders.getCompletedTaskCount() && tasks.getTaskCount() == tasks.getCompletedTaskCount();
                quiet = done && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
                Thread.sleep(5);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
