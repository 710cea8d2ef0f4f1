// Stand-in for androidx.core's TypefaceCompat statics: the typeface implementation (a
// CallbackDispatcher of a map-holding kind) and the cache of typefaces made from resources.
package graphics;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.LruCache;

import app.support.CallbackDispatcher;

public final class TypefaceCompat {

    public static final CallbackDispatcher impl = new CallbackDispatcher(0);

    public static final LruCache<String, Typeface> typefaceCache = new LruCache<>(16);

    private TypefaceCompat() {
    }

    /** Cache key of a typeface made from a font resource. */
    public static String createResourceUid(Resources resources, int id, String path, int cookie, int style) {
        return resources.getResourcePackageName(id) + '-' + id + '-' + path + '-' + cookie + '-' + style;
    }
}
