/*
 * An ORMLite entity for the sort_item table. It holds a name, a copy of the name with diacritics
 * stripped, a main name, an optional foreign link to a DbSortKeyItem along with that key's name,
 * and an index into an ArticleSource's article list. Instances come from ORMLite through the
 * no-arg constructor, from a cursor row through the id/index/name constructor, or from another
 * SortItem together with a map of stored sort keys.
 */
package cz.torvalin.android.medisalarm.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.torvalin.android.medisalarm.core.App;

import source.ArticleSource;

import article.Article2;
import article.NullArticle;
import article.SortItem;
import article.SortKeyItem;

import app.feedback.RegUtils;

import java.util.HashMap;

@DatabaseTable(tableName = "sort_item")
public class DbSortItem implements SortItem {
    public static final String _ID = "_id";
    public static final String INDEX = "index";
    public static final String NAME = "name";
    public static final String MAIN_NAME = "main_name";
    public static final String NORMALIZED_NAME = "normalized_name";
    public static final String SORT_KEY_ID = "sort_key_id";
    public static final String SORT_KEY_NAME = "sort_key_name";

    @DatabaseField(columnName = _ID, generatedId = true)
    private int mId;

    @DatabaseField(columnName = INDEX, index = true)
    private int mIndex;

    @DatabaseField(columnName = NAME)
    private String mName;

    @DatabaseField(columnName = MAIN_NAME)
    private String mMainName;

    @DatabaseField(columnName = NORMALIZED_NAME)
    private String mNormalizedName;

    /**
     * Foreign field: ORMLite stores the key item's id in this column, and the key's name is also
     * stored in sort_key_name.
     */
    @DatabaseField(columnName = SORT_KEY_ID, foreign = true, index = true)
    private DbSortKeyItem mSortKeyItem;

    @DatabaseField(columnName = SORT_KEY_NAME, index = true)
    private String mSortKeyName;

    // not stored in the database
    private ArticleSource mCore;

    // necessary for ormlite
    public DbSortItem(){
        this.mCore = App.core;
    }

    // each item owns 8 consecutive articles
    public Article2 getArticle(int position) {
        Article2 result;
        try {
            // Throws NullPointerException when mCore is null, which happens when App.core was null
            // at construction and setCore was never called.
            result = (Article2) mCore.getArticles().get(mIndex * 8 + position);
        } catch(IndexOutOfBoundsException e){
            e.getMessage();
            result = new NullArticle();
        }
        return result;
    }

    @Override
    public SortKeyItem getSortKeyItem() {
        return mSortKeyItem;
    }

    public void setCore(ArticleSource core)
    {
        this.mCore = core;
    }

    public void setSortKeyItem(SortKeyItem sortKeyItem) {
        // Accepts only DbSortKeyItem instances; any other SortKeyItem raises ClassCastException.
        this.mSortKeyItem = (DbSortKeyItem) sortKeyItem;
    }

    /**
     * Leaves mCore null and the sort key unset, so getArticle needs setCore to be called first.
     */
    public DbSortItem(int id, int index, String name){
        this.mId = id;
        this.mIndex = index;
        this.mName = name;
        this.mNormalizedName = RegUtils.stripDiacritics(mName);
    }

    /**
     * Creates a sort item linked to the stored sort key item of the same name.
     */
    public DbSortItem(SortItem sortItem, ArticleSource core, HashMap<String, DbSortKeyItem> sortKeyItems, String name){
        this.mCore = core;
        if(sortItem.getSortKeyItem() != null) {
            // Looks up the key by name in sortKeyItems. The map must contain that name, because a
            // missing entry leaves mSortKeyItem null and the next line then throws
            // NullPointerException.
            mSortKeyItem = sortKeyItems.get(sortItem.getSortKeyItem().getName());
            this.mSortKeyName = mSortKeyItem.getName();
        }
        this.mName = sortItem.getName();
        this.mNormalizedName = RegUtils.stripDiacritics(mName);
        // main_name comes from the name argument, not from sortItem.
        this.mMainName = name;
        mIndex = sortItem.getIndex();
    }

    public void setId(int id){
        this.mId = id;
    }

    @Override
    public int getIndex() {
        return this.mIndex;
    }

    public String getMainName(){
        return mMainName;
    }

    @Override
    public String getName(){
        return mName;
    }

    public String getNormalizedName() {
        return mNormalizedName;
    }
}
