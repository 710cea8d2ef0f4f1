/*
 * Immutable link name, offset and size exposed through LinkArticle; the constructor takes offset
 * and size before the link, and the getters return them unchanged without checks.
 */
package items;

import article.LinkArticle;

/**
 * A link article's name and range, as read from the link index.
 */
public class LinkArticleImpl implements LinkArticle {
    private final int offset;
    private final int size;
    private final String link;

    public LinkArticleImpl(int offset, int size, String link) {
        this.offset = offset;
        this.size = size;
        this.link = link;
    }

    @Override
    public String getLink() {
        return link;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public int getSize() {
        return size;
    }
}
