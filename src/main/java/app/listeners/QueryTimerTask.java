/*
 * Timer task that carries a debounced search query from SearchQueryListener's timer back to the
 * main thread. When the timer fires on its own background thread, run() posts a DelayedAction,
 * built from this task, the value 3 and the query, through the owner's activity with
 * runOnUiThread.
 */
package app.listeners;

import app.support.DelayedAction;

import java.util.TimerTask;

public final class QueryTimerTask extends TimerTask {
    public static final int DEFAULT_TIMEOUT = 0;
    public final SearchQueryListener owner;
    public final String query;

    public QueryTimerTask(SearchQueryListener searchQueryListener, String query) {
        this.owner = searchQueryListener;
        this.query = query;
    }

    @Override
    public final void run() {
        this.owner.activity.runOnUiThread(new DelayedAction(this, 3, this.query));
    }
}
