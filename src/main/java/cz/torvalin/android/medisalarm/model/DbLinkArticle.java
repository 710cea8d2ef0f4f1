/*
 * An ORMLite entity for the link_article table that holds an offset, a size and a link string. Its
 * text is loaded on demand through a LinkArticle2 built from these values and an ArticleSource.
 * The source is not stored; the no-arg constructor takes App.core and setCore can replace it.
 */
package cz.torvalin.android.medisalarm.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.torvalin.android.medisalarm.core.App;

import source.ArticleSource;

import article.LinkArticle;
import article.LinkArticle2;

@DatabaseTable(tableName = "link_article")
public class DbLinkArticle implements LinkArticle {

    @DatabaseField(columnName = "id", generatedId = true)
    private int mId;

    @DatabaseField(columnName = "offset")
    private int mOffset;

    @DatabaseField(columnName = "size")
    private int mSize;

    @DatabaseField(columnName = "link")
    private String mLink;

    /**
     * Not annotated, so it is not persisted. It is built on the first getContent call and kept for
     * later calls.
     */
    private LinkArticle2 mArticle;

    // not stored in the database
    private ArticleSource mCore;

    public void setCore(ArticleSource mCore)
    {
        this.mCore = mCore;
    }

    // necessary for ormlite
    public DbLinkArticle() {
        this.mCore = App.core;
    }

    /**
     * mId stays 0 until the database assigns it.
     */
    public DbLinkArticle(LinkArticle linkArticle, ArticleSource core){
        this.mOffset = linkArticle.getOffset();
        this.mSize = linkArticle.getSize();
        this.mLink = linkArticle.getLink();

        this.mCore = core;
    }

    public String getContent() {
        if(mArticle == null){
            mArticle = new LinkArticle2(getOffset(), getSize(), mLink, mCore);
        }
        return mArticle.getContent();
    }

    public int getId() {
        return mId;
    }

    @Override
    public String getLink() {
        return mLink;
    }

    @Override
    public int getOffset() {
        return mOffset;
    }

    @Override
    public int getSize() {
        return mSize;
    }
}
