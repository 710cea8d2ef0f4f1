// Stand-in for the Mobile Ads SDK's flag table; only the WebView-init retry flags are used.
package com.google.android.gms.internal.ads;

public final class d8 {

    /** Whether WebView initialisation for signal collection is pinged and retried. */
    public static final Z7 C8 = new Z7("webview_init_retry_enabled", Boolean.TRUE);
    /** How many times a failed WebView initialisation is retried. */
    public static final Z7 D8 = new Z7("webview_init_retry_limit", Integer.valueOf(3));

    private d8() {
    }
}
