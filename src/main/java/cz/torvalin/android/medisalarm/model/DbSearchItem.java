/*
 * An ORMLite entity for the search_item table that pairs a normalized search text with an index;
 * both columns are indexed.
 */
package cz.torvalin.android.medisalarm.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "search_item")
public class DbSearchItem {
    public static final String _ID = "_id";
    public static final String INDEX = "index";
    public static final String NORMALIZED_SEARCHED_TEXT = "normalized_searched_text";

    @DatabaseField(columnName = _ID, generatedId = true)
    protected int mId;

    @DatabaseField(columnName = INDEX, index = true)
    protected int mIndex;

    @DatabaseField(columnName = NORMALIZED_SEARCHED_TEXT, index = true)
    protected String mSearchedText;

    public DbSearchItem(int id, int index, String searchedText){
        this.mId = id;
        this.mIndex = index;
        this.mSearchedText = searchedText;
    }

    /**
     * ORMLite uses this no-arg constructor to build the rows it reads.
     */
    public DbSearchItem(){}

}
