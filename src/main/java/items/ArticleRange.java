/*
 * Immutable offset and size pair exposed through Article2; the getters return the values given to
 * the constructor unchanged, with no range check.
 */
package items;

import article.Article2;

/**
 * An article's range in the content file, as read from the article index.
 */
public class ArticleRange implements Article2 {
    private final int offset;
    private final int size;

    public ArticleRange(int offset, int size) {
        this.offset = offset;
        this.size = size;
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
