/*
 * An ORMLite entity for the article table that stores only an article's offset, size and index.
 * Its text is loaded on demand through an Article built from those numbers and an ArticleSource.
 * The source is not persisted: the no-arg constructor that ORMLite uses takes App.core, and
 * setCore can replace it.
 */
package cz.torvalin.android.medisalarm.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.torvalin.android.medisalarm.core.App;

import source.ArticleSource;

import article.Article;
import article.Article2;

@DatabaseTable(tableName = "article")
public class DbAlarmArticle implements Article2 {
    public static final String COL_ID = "_id";
    public static final String COL_OFFSET = "offset";
    private static final String COL_INDEX = "index";
    public static final String COL_SIZE = "size";

    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int mId;
    @DatabaseField(columnName = COL_OFFSET)
    private int mOffset;
    @DatabaseField(columnName = COL_INDEX)
    private int mIndex;
    @DatabaseField(columnName = COL_SIZE)
    private int mSize;

    // not stored in the database
    private Article mArticle;

    // not stored in the database
    private ArticleSource mCore;

    public void setCore(ArticleSource mCore)
    {
        this.mCore = mCore;
    }

    // necessary for ormlite
    public DbAlarmArticle() {
        this.mCore = App.core;
    }

    /**
     * Copies only offset and size. mIndex stays 0 until setIndex is called, and the database
     * assigns mId.
     */
    public DbAlarmArticle(Article2 article, ArticleSource core) {
        mOffset = article.getOffset();
        mSize = article.getSize();
        this.mCore = core;
    }

    /**
     * Builds the Article once and reuses it until release clears it. The source used is whatever
     * mCore held at that first call.
     */
    public String getContent() {
        if(mArticle == null){
            mArticle = new Article(mOffset, mSize, mCore);
        }
        return mArticle.getContent();
    }

    public int getId() {
        return mId;
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    public int getOffset() {
        return mOffset;
    }

    @Override
    public int getSize() {
        return mSize;
    }

    /**
     * The next getContent call rebuilds the Article.
     */
    public void release(){
        mArticle = null;
    }

    public void setIndex(int index){
        this.mIndex = index;
    }
}
