/*
 * Holds the article page's views, already found, so callers reach them as fields instead of
 * looking them up again. getRoot hands the RelativeLayout to whoever attaches the page.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import cz.torvalin.android.medisalarm.view.WebView;

/**
 * Binding of the article page layout (R.layout.fragment_article).
 */
public final class AdFragmentHost implements ViewBinding {
    public final RelativeLayout root;
    public final Button clearButton;
    public final EditText urlText;
    public final View promptBox;
    /**
     * This is the app's own WebView class from the medisalarm view package, not
     * android.webkit.WebView.
     */
    public final WebView webView;

    public AdFragmentHost(RelativeLayout root, Button clearButton, EditText urlText, View promptBox, WebView webView) {
        this.root = root;
        this.clearButton = clearButton;
        this.urlText = urlText;
        this.promptBox = promptBox;
        this.webView = webView;
    }

    @Override
    public final RelativeLayout getRoot() {
        return root;
    }
}
