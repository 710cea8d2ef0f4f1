/*
 * Runs the quick search off the main thread and keeps the resulting cursor across starts and
 * stops. loadInBackground builds a LIKE pattern from the diacritic-stripped query. deliverResult
 * swaps in each new cursor and closes the one it replaces, while onCanceled and onReset close
 * cursors that no one will receive. searching.SearchLoader reuses this lifecycle with its own
 * query.
 */
package loader;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import cz.torvalin.android.medisalarm.core.App;

import app.feedback.RegUtils;

/**
 * Quick search: the sort items whose normalized name contains the query (diacritics stripped the
 * same way). Rows carry _id, name, main_name (the item's own name when it has none), index and
 * sort_key_name.
 */
public class SearchLoader extends AsyncTaskLoader<Cursor> {
    private final String query;
    /**
     * The cursor last delivered. The loader owns it and closes it when it is replaced or on reset.
     */
    private Cursor cursor;

    public SearchLoader(Context context, String query) {
        super(context);
        this.query = query;
    }

    @Override
    public Cursor loadInBackground() {
        // A null query counts as empty, so the pattern becomes %% and every row with a normalized
        // name matches.
        String term = RegUtils.stripDiacritics(query != null ? query : "");
        Cursor result = App.getDbHelper(getContext()).getReadableDatabase().rawQuery(
                "SELECT `_id`, `name`, COALESCE(`main_name`, `name`) AS `main_name`, `index`, `sort_key_name`"
                        + " FROM `sort_item` WHERE `normalized_name` LIKE ? ORDER BY `normalized_name`, `_id`",
                new String[]{"%" + term + "%"});
        // Reading the count makes the query run here on the background thread, not when the UI
        // first touches the cursor.
        result.getCount();
        return result;
    }

    @Override
    public void deliverResult(Cursor data) {
        // After a reset nobody takes results, so a late cursor is closed at once.
        if (isReset()) {
            if (data != null) {
                data.close();
            }
            return;
        }
        Cursor old = cursor;
        cursor = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        // The old cursor is closed only after the new one has been handed over, so a listener
        // never holds a closed cursor. The same cursor delivered again stays open.
        if (old != null && old != data && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        // A cached cursor is shown first. A new query runs only if the content changed or no
        // cursor exists yet.
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor data) {
        // A cursor from a cancelled load is never delivered, so it is closed here.
        if (data != null && !data.isClosed()) {
            data.close();
        }
    }

    @Override
    protected void onReset() {
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
