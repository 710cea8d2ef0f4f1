/*
 * An ORMLite entity for the sort_item2 table with the same fields and methods as DbSortItem: a
 * name, a name with diacritics stripped, a main name, an index, and an optional sort key stored
 * both as a foreign id and as a name. Unlike DbSortItem, neither sort-key column is indexed and
 * the foreign field is not auto-refreshed, so a loaded mSortKeyItem carries only its id.
 * getArticle reads from eight consecutive articles per item.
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

@DatabaseTable(tableName = "sort_item2")
public class DbSortItem2 implements SortItem {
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

    @DatabaseField(columnName = SORT_KEY_ID, foreign = true, foreignAutoRefresh = false)
    private DbSortKeyItem mSortKeyItem;

    @DatabaseField(columnName = SORT_KEY_NAME)
    private String mSortKeyName;

    // not stored in the database
    private ArticleSource mCore;

    // necessary for ormlite
    public DbSortItem2(){
        // Takes App.core at the moment ORMLite builds the object; if core was still null then,
        // call setCore before getArticle.
        this.mCore = App.core;
    }

    // each item owns 8 consecutive articles
    public Article2 getArticle(int position) {
        Article2 result;
        try {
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
        // The cast throws ClassCastException for any SortKeyItem type other than DbSortKeyItem.
        this.mSortKeyItem = (DbSortKeyItem) sortKeyItem;
    }

    /**
     * Sets neither a source nor a sort key; only id, index and name are filled.
     */
    public DbSortItem2(int id, int index, String name){
        this.mId = id;
        this.mIndex = index;
        this.mName = name;
        this.mNormalizedName = RegUtils.stripDiacritics(mName);
    }

    /**
     * Creates a sort item linked to the stored sort key item of the same name.
     */
    public DbSortItem2(SortItem sortItem, ArticleSource core, HashMap<String, DbSortKeyItem> sortKeyItems, String name){
        this.mCore = core;
        if(sortItem.getSortKeyItem() != null) {
            // The name must exist in sortKeyItems, or the following getName call fails on null.
            mSortKeyItem = sortKeyItems.get(sortItem.getSortKeyItem().getName());
            this.mSortKeyName = mSortKeyItem.getName();
        }
        this.mName = sortItem.getName();
        this.mNormalizedName = RegUtils.stripDiacritics(mName);
        // main_name comes from the separate name argument.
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
