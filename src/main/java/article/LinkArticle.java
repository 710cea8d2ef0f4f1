/*
 * A link text plus the start and length of its bytes in the link content file.
 */
package article;

/**
 * A named link text and where it lies in the link content file.
 */
public interface LinkArticle {
    String getLink();

    int getOffset();

    int getSize();
}
