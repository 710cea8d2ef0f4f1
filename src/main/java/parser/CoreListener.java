/*
 * Callback through which the parser hands over each parsed item and reports progress per data file
 * as a percentage. Version items come without progress.
 */
package parser;

import article.Article2;
import article.LinkArticle;
import article.SortItem;
import article.SortKeyItem;
import article.VersionItem;

/**
 * Receives the parsed items and the parsing progress (percent) of each data file.
 */
public interface CoreListener {
    void onArticleAdded(Article2 article);

    void onArticleProgress(int percent);

    void onLinkArticleAdded(LinkArticle article);

    void onLinkArticleProgress(int percent);

    void onSortItemAdded(SortItem sortItem);

    void onSortItemProgress(int percent);

    void onSortKeyItemAdded(SortKeyItem sortKeyItem);

    void onSortKeyProgress(int percent);

    void onVersionItemAdded(VersionItem versionItem);
}
