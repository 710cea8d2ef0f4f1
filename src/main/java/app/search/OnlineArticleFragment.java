/*
 * Online variant of ArticleFragment. After the parent sets up the web view, it allows network
 * loads, removes the articleJS bridge and download listener, and shows the URL field, clear button
 * and prompt box.
 */
package app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class OnlineArticleFragment extends ArticleFragment {


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run first, because the parent builds the binding and applies the settings that
        // are overridden below.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        binding.webView.removeJavascriptInterface("articleJS");
        binding.webView.setNetworkAvailable( true);
        binding.webView.getSettings().setBlockNetworkLoads(false);

        binding.webView.setDownloadListener(null );
        binding.clearButton.setVisibility(View.VISIBLE);
        binding.urlText.setVisibility(View.VISIBLE);
        binding.promptBox.setVisibility(View.VISIBLE);



        return view;
    }
}
