/*
 * Adds nothing to the platform WebView; the two-argument constructor is the one layout inflation
 * calls with the XML attributes.
 */
package cz.torvalin.android.medisalarm.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The article page's WebView, declared by its full name in R.layout.fragment_article.
 */
public class WebView extends android.webkit.WebView {

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
