/*
 * Read access to article data: the parsed articles, byte ranges (offset and size) of the article
 * and link content files, and the decryptor.
 */
package source;

import article.Article2;

import crypto.Decryptor;

import java.io.IOException;
import java.util.List;

/**
 * Gives access to the raw bytes of the content files and the decryptor that decodes them.
 */
public interface ArticleSource {
    Decryptor getDecryptor();

    byte[] getArticleContent(int offset, int size) throws IOException;

    List<Article2> getArticles();

    byte[] getLinkArticleContent(int offset, int size) throws IOException;
}
