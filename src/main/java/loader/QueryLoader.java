/*
 * Builds, on demand, the equality queries for one article within one search category. load() turns
 * the 1-based position into a sort index and picks the category's key from SortKeyLoader.loadKeys.
 * It then reads the distinct names that this key's sort items hold at that index, and each name
 * becomes one OR-joined query. onForceLoad runs load() on the calling thread and hands the list
 * straight to deliverResult.
 */
package loader;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.Loader;

import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.model.DbSortKeyItem;
import cz.torvalin.android.medisalarm.model.SearchQuery;

import db.AppComponent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The queries that describe an open article in one category: for article position index (1-based,
 * so sort index index-1) and the sort key at list position category (as SortKeyLoader lists
 * them), one "equals name" query per distinct name. Empty when there is no article.
 * It loads only when forced (SavedQueriesFragment forces it once the sort keys are in) and delivers
 * at once, so the rows are in place before the list first lays them out: a row laid out before
 * would fire its spinners' first selection into the row that replaced it at its position.
 */
public class QueryLoader extends Loader<List<SearchQuery>> {
    private final int category;
    private final int index;

    public QueryLoader(Context context, int category, int index) {
        super(context);
        this.category = category;
        this.index = index;
    }

    @Override
    protected void onForceLoad() {
        // No background thread is used: the query runs on whichever thread calls forceLoad, and
        // the list reaches the listener before forceLoad returns.
        deliverResult(load());
    }

    private List<SearchQuery> load() {
        List<SearchQuery> queries = new ArrayList<>();
        // Position 0 or below means no open article. Otherwise, for example, position 3 reads sort
        // index 2 further down.
        if (index <= 0) {
            return queries;
        }
        AppComponent helper = App.getDbHelper(getContext());
        try {
            List<DbSortKeyItem> keys = SortKeyLoader.loadKeys(helper);
            // The category is a position in the deduplicated key list, so it is checked against
            // that list's size. A position outside it gives an empty list.
            if (category < 0 || category >= keys.size()) {
                return queries;
            }
            int keyId = keys.get(category).getId();
            // Both parameters go in as text, and CAST makes them compare as integers.
            Cursor cursor = helper.getReadableDatabase().rawQuery(
                    "SELECT DISTINCT `name` FROM `sort_item` WHERE `index` = CAST(? AS INTEGER)"
                            + " AND `sort_key_id` = CAST(? AS INTEGER)",
                    new String[]{String.valueOf(index - 1), String.valueOf(keyId)});
            try {
                while (cursor.moveToNext()) {
                    // The key id is the one loadKeys kept for this category's name, so every query
                    // refers to the same key row.
                    queries.add(new SearchQuery(SearchQuery.MatchOp.EQUALS, cursor.getString(0), keyId, SearchQuery.Operator.OR));
                }
            } finally {
                // The cursor is closed even if building a query throws.
                cursor.close();
            }
        } catch (SQLException e) {
            queries.clear();
        }
        return queries;
    }
}
