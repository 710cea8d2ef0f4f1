/*
 * Byte range of an article: getOffset is where it starts and getSize how many bytes it has.
 */
package article;

/**
 * Where an article's text lies in the article content file.
 */
public interface Article2 {
    int getOffset();

    int getSize();
}
