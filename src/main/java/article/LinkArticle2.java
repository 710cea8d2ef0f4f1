/*
 * Reads one link article's byte range from the link content file through ArticleSource and turns
 * the bytes into text.
 */
package article;

import source.ArticleSource;

import java.io.IOException;

/**
 * The text of one link article, read from the link content file and decoded on demand.
 */
public class LinkArticle2 {
    private final int offset;
    private final int size;
    private final String link;
    private final ArticleSource core;

    public LinkArticle2(int offset, int size, String link, ArticleSource core) {
        this.offset = offset;
        this.size = size;
        this.link = link;
        this.core = core;
    }

    /**
     * Returns the decoded text, or "" when the content file cannot be read.
     */
    public String getContent() {
        try {
            byte[] data = core.getLinkArticleContent(offset, size);
            // As in Article, offset doubles as the decoder's file position, and either a failed
            // read or an unknown charset gives "".
            return new String(core.getDecryptor().decrypt(data, offset), "Cp1250");
        } catch (IOException e) {
            return "";
        }
    }
}
