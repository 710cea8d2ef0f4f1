/*
 * Reads one article's byte range from the content file through ArticleSource and turns the bytes
 * into text.
 */
package article;

import source.ArticleSource;

import java.io.IOException;

/**
 * The text of one article, read from the content file and decoded on demand.
 */
public class Article {
    private final int offset;
    private final int size;
    private final ArticleSource core;

    public Article(int offset, int size, ArticleSource core) {
        this.offset = offset;
        this.size = size;
        this.core = core;
    }

    /**
     * Returns the decoded text, or "" when the content file cannot be read.
     */
    public String getContent() {
        try {
            byte[] data = core.getArticleContent(offset, size);
            // offset is passed as the file position so that decoding lines up with bytes read from
            // the middle of the file. An unknown charset throws UnsupportedEncodingException,
            // which is an IOException, so it also yields "".
            return new String(core.getDecryptor().decrypt(data, offset), "Cp1250");
        } catch (IOException e) {
            return "";
        }
    }
}
