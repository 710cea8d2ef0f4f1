/*
 * An ORMLite entity for the sort_key table that holds a name and an index. Its identity is the
 * database id alone, because equals and hashCode use only mId. createForNameCompare builds an
 * instance that holds only an id; it equals any stored key with that id, so it can be used for
 * lookups in hash collections.
 */
package cz.torvalin.android.medisalarm.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.torvalin.android.medisalarm.core.App;

import source.ArticleSource;

import article.SortKeyItem;

@DatabaseTable(tableName = "sort_key")
public class DbSortKeyItem implements SortKeyItem {
    /**
     * ID and _ID hold the same column name; the id field uses the private one.
     */
    private static final String ID = "_id";
    public static final String _ID = "_id";
    public static final String INDEX = "index";
    public static final String NAME = "name";

    @DatabaseField(columnName = ID, generatedId = true)
    private int mId;

    @DatabaseField(columnName = INDEX, index = true)
    private int mIndex;

    @DatabaseField(columnName = NAME, index = true)
    private String mName;

    // not stored in the database
    private ArticleSource mCore;

    // necessary for ormlite
    public DbSortKeyItem() {
        this.mCore = App.core;
    }

    /**
     * mId stays 0 until the entity is created in the database, so all unsaved keys compare equal
     * to one another.
     */
    public DbSortKeyItem(SortKeyItem sortKeyItem, ArticleSource core){
        this.mCore = core;

        this.mName = sortKeyItem.getName();
        this.mIndex = sortKeyItem.getIndex();
    }

    public static DbSortKeyItem createForNameCompare(int id){
        DbSortKeyItem createdItem = new DbSortKeyItem();
        createdItem.mId = id;
        return createdItem;
    }

    @Override
    public boolean equals(Object object){
        // Another DbSortKeyItem is compared by id only, ignoring name and index; any other type
        // falls back to Object identity.
        if(object instanceof DbSortKeyItem){
            return this.mId == ((DbSortKeyItem) object).getId();
        } else {
            return super.equals(object);
        }
    }

    @Override
    public int hashCode(){
        return this.mId;
    }

    public int getId(){
        return this.mId;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public String getName(){
        return mName;
    }

    /**
     * Returns the name, which is null for instances made by createForNameCompare.
     */
    @Override
    public String toString() {
        return mName;
    }
}
