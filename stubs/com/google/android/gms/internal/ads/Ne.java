// Stand-in for the Mobile Ads SDK's static logger; writes to the Android log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class Ne {

    private static final String TAG = "Ads";

    private Ne() {
    }

    /** Info. */
    public static void b(String message) {
        Log.i(TAG, message);
    }

    /** Error. */
    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    /** Warning. */
    public static void h(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }

    /** Warning for a failed remote call. */
    public static void i(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }
}
