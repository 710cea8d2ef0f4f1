/*
 * An ORMLite entity for the version table with chapter, order, link, name and long name. Values
 * are copied from any VersionItem or loaded by ORMLite. NULL is a shared placeholder named "Demo"
 * whose other fields are unset, and the ArticleSource field is not persisted.
 */
package cz.torvalin.android.medisalarm.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.torvalin.android.medisalarm.core.App;

import source.ArticleSource;

import article.VersionItem;

@DatabaseTable(tableName = "version")
public class DbVersionItem implements VersionItem {
    public static final String ORDER = "order";
    public static final String CHAPTER = "chapter";
    public static final String NAME = "name";
    public static final String LINK = "link";
    private static final String LONG_NAME = "longName";
    /**
     * Public and not final. Calling setName on it changes the name seen everywhere NULL is used.
     */
    public static DbVersionItem NULL;

    static {
        // Built through the no-arg constructor, so its mCore is whatever App.core holds when this
        // class loads.
        NULL = new DbVersionItem();
        NULL.mName = "Demo";
    }

    @DatabaseField(columnName = "_id", generatedId = true)
    protected int mId;
    @DatabaseField(columnName = CHAPTER)
    protected int mChapter;
    @DatabaseField(columnName = ORDER)
    protected int mOrder;
    @DatabaseField(columnName = LINK)
    protected String mLink;
    @DatabaseField(columnName = NAME)
    protected String mName;
    @DatabaseField(columnName = LONG_NAME)
    protected String mLongName;

    // not stored in the database
    private ArticleSource mCore;

    public void setCore(ArticleSource core) {
        this.mCore = core;
    }

    // necessary for ormlite
    public DbVersionItem() {
        this.mCore = App.core;
    }

    /**
     * Copies every persisted field except the id, which the database generates.
     */
    public DbVersionItem(VersionItem versionItem, ArticleSource core) {
        this.mCore = core;
        this.mChapter = versionItem.getChapter();
        this.mOrder = versionItem.getOrder();
        this.mLink = versionItem.getLink();
        this.mName = versionItem.getName();
        this.mLongName = versionItem.getLongName();
    }

    @Override
    public int getChapter() {
        return mChapter;
    }

    @Override
    public String getLink() {
        return mLink;
    }

    @Override
    public String getLongName() {
        return mLongName;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public int getOrder() {
        return mOrder;
    }

    public void setName(String name) {
        this.mName = name;
    }
}
