/*
 * Loads the search categories in the background and caches them for later starts. QueryLoader also
 * calls loadKeys directly, so both see the same deduplicated order and the same positions.
 */
package loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.model.DbSortKeyItem;

import db.AppComponent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The sort keys (search categories), one per name in order of first appearance. A name stored
 * more than once keeps its last row, the one the sort items refer to.
 */
public class SortKeyLoader extends AsyncTaskLoader<List<DbSortKeyItem>> {
    private List<DbSortKeyItem> result;

    public SortKeyLoader(Context context) {
        super(context);
    }

    public static List<DbSortKeyItem> loadKeys(AppComponent helper) throws SQLException {
        // Rows come in ascending _ID, and put on an existing name replaces the value but keeps its
        // first position. For example, rows (1,A),(2,B),(3,A) give [A with id 3, B with id 2].
        LinkedHashMap<String, DbSortKeyItem> keys = new LinkedHashMap<>();
        for (DbSortKeyItem key : helper.getDao(DbSortKeyItem.class).queryBuilder().orderBy(DbSortKeyItem._ID, true).query()) {
            keys.put(key.getName(), key);
        }
        return new ArrayList<>(keys.values());
    }

    @Override
    public List<DbSortKeyItem> loadInBackground() {
        try {
            return loadKeys(App.getDbHelper(getContext()));
        } catch (SQLException e) {
            // An empty list is cached like any other result, so a failed read is not tried again
            // until the content changes.
            return new ArrayList<>();
        }
    }

    @Override
    public void deliverResult(List<DbSortKeyItem> data) {
        result = data;
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }
}
