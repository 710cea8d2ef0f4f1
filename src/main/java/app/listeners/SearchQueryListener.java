/*
 * Debounces search text and handles submitted queries for the main activity. Each text change
 * cancels the pending QueryTimerTask and schedules a new one, so only text left unchanged for 500
 * ms reaches the activity. Submitting a query of two or more characters hides the keyboard and
 * opens the search fragment.
 */
package app.listeners;

import android.widget.SearchView;

import cz.torvalin.android.medisalarm.activity.MainActivity;

import parcel.ParcelWriter;

import java.util.Timer;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final MainActivity activity;
    public QueryTimerTask pendingTask;
    /**
     * Every task this listener schedules runs on this single timer thread.
     */
    public final Timer timer = new Timer();

    public SearchQueryListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        QueryTimerTask queryTimerTask = this.pendingTask;
        if (queryTimerTask != null) {
            queryTimerTask.cancel();
        }
        // Debounce typing: handle the query only after 500 ms without changes
        this.pendingTask = new QueryTimerTask(this, query);
        // purge() removes cancelled tasks from the timer's queue, so rapid typing does not pile
        // them up.
        this.timer.purge();
        this.timer.schedule(this.pendingTask, 500L);
        // Returning false keeps the search view's default handling of the text change.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // One-character queries are ignored, yet true is still returned, so the search view takes
        // no default action on the submit.
        if (query.length() > 1) {
            MainActivity mainActivity = this.activity;
            ParcelWriter.hideKeyboard(mainActivity.searchView);
            MainActivity.showSearchFragment(mainActivity, query);
        }
        return true;
    }
}
