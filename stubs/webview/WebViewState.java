// Stand-in for the Mobile Ads SDK's WebView-for-signals initialiser: its report id, attempt
// counter and done flag, and initializeWebView(), which reports to callback (b on success, v on
// failure).
package webview;

import android.content.Context;
import android.webkit.WebView;

import com.google.android.gms.internal.ads.QB;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class WebViewState {

    public final Context context;
    public final String reportId;
    public final AtomicInteger initAttempts = new AtomicInteger();
    public final AtomicBoolean initialized = new AtomicBoolean();
    /** Receives the outcome of each initialisation. */
    public QB callback;

    public WebViewState(Context context, String reportId) {
        this.context = context;
        this.reportId = reportId;
    }

    /** Creates a WebView on the calling thread (the main thread) to check that one can be made. */
    public void initializeWebView() {
        WebView webView;
        try {
            webView = new WebView(context);
        } catch (RuntimeException e) {
            callback.v(e);
            return;
        }
        webView.destroy();
        callback.b(new WebViewResult());
    }
}
