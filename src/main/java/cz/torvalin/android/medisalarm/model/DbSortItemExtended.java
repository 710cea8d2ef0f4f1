/*
 * Wraps a DbSortItem together with its main name, its sort key name and the search query that
 * produced it, all built from one Android Cursor row. Two shared placeholder instances, with all
 * fields null, stand for rows whose _id is -1 or -2. fromCursor returns those shared placeholders
 * instead of new objects, so callers can compare them by reference.
 */
package cz.torvalin.android.medisalarm.model;

import android.database.Cursor;

public class DbSortItemExtended {
    /**
     * Rows with this id map to PROGRESS_ITEM, which holds no item, names or query.
     */
    public static final int PROGRESS_ITEM_ID = -1;
    public static final DbSortItemExtended PROGRESS_ITEM =
            new DbSortItemExtended(null, null, null, null);
    public static final int NOTHING_ITEM_ID = -2;
    public static final DbSortItemExtended NOTHING_ITEM =
            new DbSortItemExtended(null, null, null, null);
    private final String mQuery;
    protected DbSortItem mItem;
    protected String mMainName;
    private String mSortKeyName;

    public DbSortItemExtended(String query, DbSortItem item, String mainName, String sortKeyName){
        this.mItem = item;
        this.mMainName = mainName;
        this.mSortKeyName = sortKeyName;
        this.mQuery = query;
    }

    /**
     * Matches columns by name against DbSortItem's column constants, so the query may return them
     * in any order or leave some out. Missing int columns stay 0 and missing strings stay null.
     * Only the cursor's current row is read; the cursor is not moved.
     */
    public static DbSortItemExtended fromCursor(String searchQuery, Cursor cursor){
        int columnsCount = cursor.getColumnCount();

        int id = 0;
        String name = null;
        String mainName = null;
        int index = 0;
        String sortKeyName = null;

        String[] columns = new String[columnsCount];
        for(int i = 0; i < cursor.getColumnCount(); i++){
            columns[i] = cursor.getColumnName(i);
        }

        // Names are compared exactly, so an aliased or differently cased column is skipped.
        for(int i = 0; i < columnsCount; i++){
            if(DbSortItem._ID.equals(columns[i])){
                id = cursor.getInt(i);
            }
            if(DbSortItem.NAME.equals(columns[i])){
                name = cursor.getString(i);
            }
            if(DbSortItem.MAIN_NAME.equals(columns[i])){
                mainName = cursor.getString(i);
            }
            if(DbSortItem.INDEX.equals(columns[i])){
                index = cursor.getInt(i);
            }
            if(DbSortItem.SORT_KEY_NAME.equals(columns[i])){
                sortKeyName = cursor.getString(i);
            }
        }

        // Example: a row with _id -2 returns NOTHING_ITEM, and the query and the other columns are
        // dropped.
        if(id == PROGRESS_ITEM_ID)
            return PROGRESS_ITEM;
        else if(id == NOTHING_ITEM_ID)
            return NOTHING_ITEM;
        else {
            // The resulting DbSortItem has no source and no sort key, so getArticle on it needs
            // setCore first.
            DbSortItem item = new DbSortItem(id, index, name);
            DbSortItemExtended extended = new DbSortItemExtended(searchQuery, item, mainName, sortKeyName);
            return extended;
        }
    }

    public DbSortItem getItem() {
        return mItem;
    }

    public String getMainName(){
        return mMainName;
    }

    public String getQuery() {
        return mQuery;
    }

    public String getSortKeyName(){
        return mSortKeyName;
    }
}
