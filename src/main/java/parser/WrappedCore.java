/*
 * Holds the parser's results and data files as public fields that callers fill in, and reads byte
 * ranges of the article and link files on demand. Both content getters go through read(), which
 * opens the file afresh on every call.
 */
package parser;

import article.Article2;
import article.LinkArticle;
import article.SortItem;
import article.SortKeyItem;
import article.VersionItem;

import crypto.Decryptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;

/**
 * The data files, the items parsed from them and the listener that stores them. The content
 * getters return the raw (still encoded) bytes.
 */
public class WrappedCore {
    public List<Article2> articles;
    public List<SortItem> sortItems;
    public List<SortKeyItem> sortKeyRanges;
    public Map<String, LinkArticle> linkArticles;
    public List<VersionItem> versionItems;
    public Decryptor decryptor;
    public File versionFile;
    public File alarmKeyFile;
    public File alarmFile;
    public File linkFile;
    public File linkKeyFile;
    public File sortFile;
    public File sortKeyFile;
    public CoreListener listener;

    public byte[] getArticleContent(int offset, int size) throws IOException {
        return read(alarmFile, offset, size);
    }

    public byte[] getLinkArticleContent(int offset, int size) throws IOException {
        return read(linkFile, offset, size);
    }

    /**
     * Reads exactly size bytes starting at offset. A range past the end of the file makes
     * readFully throw EOFException, and the file is closed either way.
     */
    private static byte[] read(File file, int offset, int size) throws IOException {
        byte[] data = new byte[size];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(offset);
            in.readFully(data);
        }
        return data;
    }
}
