/*
 * Turns a download request from the article web view into a VIEW intent for a content URI built
 * from the request URL, so another app opens the file. If no app can handle the intent, an error
 * event is posted on the app event bus.
 */
package app.search;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.event.ErrorEvent;

public final class ArticleDownloadListener implements DownloadListener {
    public final ArticleFragment fragment;

    public ArticleDownloadListener(ArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDownloadStart(String str, String str2, String str3, String str4, long j) {
        ArticleFragment fragment = this.fragment;
        // The '$' is swapped for '?' so the text after it parses as a query string; the odk
        // parameter, minus its #SOUBOR: prefix, becomes the path under the content provider's
        // authority.
        String replace = Uri.parse(str.replace('$', '?')).getQueryParameter("odk").replace("#SOUBOR:", "");
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content").authority("cz.torvalin.android.medisalarm.PublicFileProvider").appendPath(replace);
        Intent intent = new Intent("android.intent.action.VIEW");
        // str4 is the MIME type WebView reports for the download, so apps are matched by that
        // type.
        intent.setDataAndType(builder.build(), str4);
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            App.eventBus.post(new ErrorEvent(fragment.getActivity().getString(R.string.no_intent_handler)));
        }
    }
}
