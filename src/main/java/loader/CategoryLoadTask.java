/*
 * Runs one SQL query for a result index off the UI thread, keeps the rows whose sort key is one of
 * the queries' categories and builds a multi-line spannable label from them. The view, queries,
 * index and callback are fixed at construction; onPostExecute passes the label on, back on the UI
 * thread.
 */
package loader;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import cz.torvalin.android.medisalarm.core.AppSettings;

import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.model.SearchQuery;
import cz.torvalin.android.medisalarm.view.CategoryTextView;

import app.feedback.RegUtils;

import java.util.ArrayList;

/**
 * Builds the category label of one advanced-search result row: the row's sort items whose key is
 * one of the queries' categories, one "key: name" line each; lines matching a query are
 * highlighted. The label goes to the row's callback (onCategoryLoaded) only if the view still
 * shows the same index.
 */
public class CategoryLoadTask extends AsyncTask<Void, Void, CharSequence> {

    public final CategoryTextView view;
    public final ArrayList<SearchQuery> queries;
    public final int index;
    public final AppSettings callback;
    private final int highlightColor;

    public CategoryLoadTask(CategoryTextView view, ArrayList<SearchQuery> queries, int index, AppSettings callback) {
        this.view = view;
        this.queries = queries;
        this.index = index;
        this.callback = callback;
        // Read once when the task is built, so doInBackground uses this copy instead of reading
        // the view from the worker thread.
        this.highlightColor = view.highlightColor;
    }

    @Override
    protected CharSequence doInBackground(Void... voids) {
        SpannableStringBuilder label = new SpannableStringBuilder();
        // The index is bound as text and cast to an integer for the comparison; rows come in _id
        // order.
        Cursor cursor = App.getDbHelper(view.getContext()).getReadableDatabase().rawQuery(
                "SELECT `sort_key_id`, `sort_key_name`, `name`, `normalized_name` FROM `sort_item`"
                        + " WHERE `index` = CAST(? AS INTEGER) ORDER BY `_id`",
                new String[]{String.valueOf(index)});
        try {
            // A cancelled task stops reading early; its partial label is never delivered, as
            // AsyncTask skips onPostExecute for cancelled tasks.
            while (cursor.moveToNext() && !isCancelled()) {
                int keyId = cursor.getInt(0);
                boolean inCategory = false;
                boolean matched = false;
                // A row is kept if any query has its sort key as category, and highlighted if any
                // of those queries matches; with queries for categories 3 and 5, a row of key 7 is
                // skipped.
                for (SearchQuery query : queries) {
                    if (query.category == keyId) {
                        inCategory = true;
                        matched |= matches(query, cursor.getString(3));
                    }
                }
                if (!inCategory) {
                    continue;
                }
                // Newlines go only between lines, never first or last.
                if (label.length() > 0) {
                    label.append("\n");
                }
                SpannableString line = new SpannableString(cursor.getString(1) + ": " + cursor.getString(2));
                if (matched) {
                    // The whole line is highlighted, key included.
                    line.setSpan(new BackgroundColorSpan(highlightColor), 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                label.append(line);
            }
        } finally {
            cursor.close();
        }
        return label;
    }

    private static boolean matches(SearchQuery query, String normalizedName) {
        // A missing name or an empty query never matches, so the line stays plain.
        if (normalizedName == null || query.query == null || query.query.isEmpty()) {
            return false;
        }
        // Only the query text goes through stripDiacritics; normalizedName is compared as stored.
        String term = RegUtils.stripDiacritics(query.query);
        switch (query.matchOp) {
            case CONTAINS:
                return normalizedName.contains(term);
            case EQUALS:
                return normalizedName.equals(term);
            default:
                // Any match operator besides CONTAINS and EQUALS compares as a prefix.
                return normalizedName.startsWith(term);
        }
    }

    @Override
    protected void onPostExecute(CharSequence label) {
        // If the row view was rebound meanwhile, say from index 12 to 40, the stale label is
        // dropped here.
        if (!isCancelled() && view.categoryIndex == index) {
            callback.onCategoryLoaded(label);
        }
    }
}
