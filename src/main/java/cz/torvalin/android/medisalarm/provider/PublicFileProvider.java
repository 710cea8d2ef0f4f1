/*
 * Serves data files read-only by name from the external files directory, with a MIME type taken
 * from the extension. ArticleProvider reuses externalFile and mimeType, so both providers resolve
 * names and types the same way.
 */
package cz.torvalin.android.medisalarm.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets other apps open the files that came with the data (e.g. PDFs), by name, from the app's
 * external files directory: content://cz.torvalin.android.medisalarm.PublicFileProvider/NAME
 */
public class PublicFileProvider extends ContentProvider {

    /** The data file of that name; only the name part of the given path counts. */
    static File externalFile(Context context, String name) {
        // getName keeps only the part after the last separator: "../x/a.pdf" opens a.pdf in that
        // directory.
        return new File(context.getExternalFilesDir(null), new File(name).getName());
    }

    /** The MIME type belonging to the file name's extension. */
    static String mimeType(String name) {
        // "Report.PDF" gives extension "pdf"; a name without a dot is taken whole as the
        // extension, and an unknown extension falls back to application/octet-stream.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return mimeType(uri.getLastPathSegment());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Whatever mode is asked for, the file is opened read-only.
        return ParcelFileDescriptor.open(externalFile(getContext(), uri.getLastPathSegment()),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // There are no rows to serve: query and insert give null, delete and update zero.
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
