/*
 * Holds the licence dialog's root FrameLayout and its WebView, which is the platform
 * android.webkit.WebView rather than the app's own WebView subclass; getRoot returns the root.
 */
package databinding;

import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of the licence dialog layout (R.layout.fragment_license).
 */
public final class LicenseBinding implements ViewBinding {
    public final FrameLayout root;
    public final WebView webView;

    public LicenseBinding(FrameLayout root, WebView webView) {
        this.root = root;
        this.webView = webView;
    }

    @Override
    public final FrameLayout getRoot() {
        return root;
    }
}
