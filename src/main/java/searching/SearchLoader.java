/*
 * Replaces only the SQL of the quick search loader, while cursor caching and closing come from the
 * superclass.
 */
package searching;

import android.content.Context;
import android.database.Cursor;

import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.model.SearchQuery;

import java.util.List;

/**
 * Advanced search: every search_item row, as _id, name (the row's "~~key~~name~~" entries, which
 * the caller filters by queries), index and main_name (the index's first item of the first sort
 * key, "" if it has none).
 */
public class SearchLoader extends loader.SearchLoader {
    public List<SearchQuery> queries;

    public SearchLoader(Context context, String query) {
        super(context, query);
    }

    @Override
    public Cursor loadInBackground() {
        // For each index, the subquery keeps the name of the sort item with the lowest _id under
        // sort key 1, since SQLite takes bare columns from the MIN row. The LEFT JOIN keeps search
        // items that have no such item, and COALESCE turns their null into ''.
        Cursor result = App.getDbHelper(getContext()).getReadableDatabase().rawQuery(
                "SELECT s.`_id` AS `_id`, s.`normalized_searched_text` AS `name`, s.`index` AS `index`,"
                        + " COALESCE(m.`name`, '') AS `main_name` FROM `search_item` s LEFT JOIN"
                        + " (SELECT `index`, `name`, MIN(`_id`) FROM `sort_item` WHERE `sort_key_id` = CAST(? AS INTEGER)"
                        + " GROUP BY `index`) m ON m.`index` = s.`index` ORDER BY s.`index`",
                new String[]{"1"});
        // As in the superclass, counting runs the query here on the background thread.
        result.getCount();
        return result;
    }
}
