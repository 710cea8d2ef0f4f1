/*
 * An empty range at offset 0, so reading it asks for zero bytes.
 */
package article;

/**
 * Stands for a missing article: an empty range.
 */
public class NullArticle implements Article2 {

    @Override
    public int getOffset() {
        return 0;
    }

    @Override
    public int getSize() {
        return 0;
    }
}
