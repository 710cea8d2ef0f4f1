/*
 * Resolves the WebView's content URLs to readable files. unwrap restores the query, fileName tells
 * a data file from a page, and openFile either opens the data file from external storage or
 * renders the page once into the cache directory and opens that copy. Page text comes through the
 * app's database helper, either from the article table by a computed id or from the link article
 * table by name. getType makes the same data-file-or-page decision, so the type always fits the
 * content.
 */
package cz.torvalin.android.medisalarm.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.model.DbAlarmArticle;
import cz.torvalin.android.medisalarm.model.DbLinkArticle;

import db.AppComponent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/**
 * Serves the article pages to the WebView. The WebView drops the query of content URLs, so the
 * parameters travel in the path after a '$' that stands for the '?':
 * <ul>
 * <li>/db/nacti.php$ZobMod=N&pozice=P: page N (0-7) of the article block at position P (1-based);
 * the article is row (P-1)*8+N+1 of the article table. For P <= 0 (no article: -1 demo, -2
 * registered, -3 none chosen) page 0 shows the link article "UVOD" + (-P), page N > 0 the link
 * article "UVOD" + (-P) + "_" + N; a page the data leave out is empty.
 * <li>any path with odk=NAME (and optionally title=TITLE): the link article NAME; odk=#SOUBOR:FILE
 * is the data file FILE.
 * <li>any other path: the data file named by its last segment (images, style sheets).
 * </ul>
 * Texts are wrapped in an HTML page written as UTF-8 to the cache directory, which is emptied
 * whenever the data change.
 */
public class ArticleProvider extends ContentProvider {
    public static final String AUTHORITY = "cz.torvalin.android.medisalarm.ArticleProvider";

    /**
     * Marks an odk value as a data file: odk=#SOUBOR:a.pdf opens a.pdf.
     */
    private static final String FILE_PREFIX = "#SOUBOR:";

    public static Uri buildArticleUri(String link, String title) {
        // Uses a real query, not the '$' form; fileName reads odk before the path, so the
        // odkaz.php path never decides anything.
        return new Uri.Builder().scheme("content").authority(AUTHORITY).path("/db/odkaz.php")
                .appendQueryParameter("odk", link).appendQueryParameter("title", title).build();
    }

    /** Turns the first '$' back into '?' so the parameters can be read. */
    private static Uri unwrap(Uri uri) {
        String text = uri.toString();
        // Only the first '$' changes: nacti.php$ZobMod=2&pozice=3 becomes
        // nacti.php?ZobMod=2&pozice=3.
        int split = text.indexOf('$');
        return split < 0 ? uri : Uri.parse(text.substring(0, split) + "?" + text.substring(split + 1));
    }

    /** The data file the URI names, or null for a page. */
    private static String fileName(Uri uri) {
        String odk = uri.getQueryParameter("odk");
        if (odk != null) {
            // An odk without the marker is a link article page, whatever the path.
            return odk.startsWith(FILE_PREFIX) ? odk.substring(FILE_PREFIX.length()) : null;
        }
        return uri.getPath().endsWith("nacti.php") ? null : uri.getLastPathSegment();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String file = fileName(unwrap(uri));
        return file == null ? "text/html" : PublicFileProvider.mimeType(file);
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Uri target = unwrap(uri);
        String file = fileName(target);
        if (file != null) {
            return ParcelFileDescriptor.open(PublicFileProvider.externalFile(getContext(), file),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }
        // Named by the hash of the URI as received, so the same URI reuses the same file;
        // toHexString writes negative hashes as eight hex digits, never with a '-'.
        File page = new File(getContext().getCacheDir(), "page" + Integer.toHexString(uri.toString().hashCode()) + ".html");
        if (!page.exists()) {
            try (OutputStream out = new FileOutputStream(page)) {
                out.write(render(target).getBytes(StandardCharsets.UTF_8));
            } catch (IOException | SQLException e) {
                // The partial file is removed so the next request renders again; openFile may only
                // throw FileNotFoundException, so the cause travels in its message.
                page.delete();
                throw new FileNotFoundException(e.toString());
            }
        }
        return ParcelFileDescriptor.open(page, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private String render(Uri uri) throws SQLException {
        AppComponent helper = App.getDbHelper(getContext());
        String link = uri.getQueryParameter("odk");
        String body = "";
        if (link == null) {
            // Both parameters must be present and decimal, or parseInt throws
            // NumberFormatException.
            int page = Integer.parseInt(uri.getQueryParameter("ZobMod"));
            int position = Integer.parseInt(uri.getQueryParameter("pozice"));
            if (position > 0) {
                Dao<DbAlarmArticle, Integer> articles = helper.getDao(DbAlarmArticle.class);
                // Eight pages per position: pozice=3 with ZobMod=2 gives id (3-1)*8+2+1 = 19.
                DbAlarmArticle article = articles.queryForId((position - 1) * 8 + page + 1);
                body = article != null ? article.getContent() : "";
            } else {
                // pozice=-2 gives UVOD2 for page 0 and UVOD2_3 for page 3; the lookup below then
                // reads that link article.
                link = "UVOD" + (-position) + (page > 0 ? "_" + page : "");
            }
        }
        if (link != null) {
            Dao<DbLinkArticle, Integer> links = helper.getDao(DbLinkArticle.class);
            // SelectArg binds the name as a query argument; of several matching rows only the
            // first is used.
            DbLinkArticle article = links.queryBuilder().where().eq("link", new SelectArg(link)).queryForFirst();
            body = article != null ? article.getContent() : "";
        }
        String title = uri.getQueryParameter("title");
        // The title is HTML-encoded, while the body goes in unchanged as markup; pages without a
        // title get an empty title element.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + (title != null ? TextUtils.htmlEncode(title) : "") + "</title></head><body>"
                + body + "</body></html>";
    }

    /**
     * Only files are served: query and insert return null, delete and update report zero rows.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
