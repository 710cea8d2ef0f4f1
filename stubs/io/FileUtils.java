// Stand-in for androidx.core's typeface file helpers under the names the code uses; the work is
// done by the served TypefaceCompatUtil (androidx.core).
package io;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.graphics.TypefaceCompatUtil;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;

public final class FileUtils {

    private FileUtils() {
    }

    /** A new file in the cache directory, or null if none could be made. */
    public static File getTempFile(Context context) {
        return TypefaceCompatUtil.getTempFile(context);
    }

    public static boolean copyToFile(File file, InputStream inputStream) {
        return TypefaceCompatUtil.copyToFile(file, inputStream);
    }

    public static boolean copyResourceToFile(File file, Resources resources, int id) {
        return TypefaceCompatUtil.copyToFile(file, resources, id);
    }

    /** Closes c, ignoring null and any IOException. */
    public static void closeQuietly(Closeable c) {
        TypefaceCompatUtil.closeQuietly(c);
    }
}
