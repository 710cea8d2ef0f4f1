/*
 * Mirrors the WebView's load state into the page's views. Each progress report updates the
 * progress bar, and only the report of 100 also puts the loaded page's address into the URL field.
 */
package app.search;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cz.torvalin.android.medisalarm.R;

/**
 * Chrome client of the article page: shows the load progress in the page's progress bar and, once
 * a page is loaded, its address in the URL field.
 */
public final class ArticleChromeClient extends WebChromeClient {
    public final ArticleFragment fragment;

    public ArticleChromeClient(ArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The bar is looked up under the page root on every report, so it must exist there
        // whenever a page loads.
        ProgressBar progressView = fragment.binding.root.findViewById(R.id.progress_view);
        progressView.setProgress(newProgress);
        progressView.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        if (newProgress == 100) {
            fragment.binding.urlText.setText(view.getUrl());
        }
    }
}
