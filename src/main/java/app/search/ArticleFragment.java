/*
 * Fragment hosting a web view for local article pages, with network loads blocked, JavaScript and
 * content access on, and an articleJS bridge, chrome client, web view client and download listener
 * attached. The first page comes from the ARG_URL argument, unless saved web view state is
 * restored instead. A ChangeStateListener stays on the app event bus from onCreateView until
 * onDestroyView. Back navigation walks the web view's own history.
 */
package app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import app.adview.AdWebViewClient;
import app.listeners.ButtonClickListener;
import app.bridge.WebBridge;
import app.ui.BaseBindingFragment;
import app.ui.Logger;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.view.WebView;
import app.binding.AdFragmentHost;
import parcel.ParcelWriter;

public class ArticleFragment extends BaseBindingFragment<AdFragmentHost> {
    /**
     * Argument key for the first URL to load, prefixed with the package name.
     */
    public static final String ARG_URL = App.packageName + ".ARG_URL";
    public static final String TAG = ArticleFragment.class.getSimpleName();
   public  boolean pageLoaded=false;

    public ChangeStateListener changeStateListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // super.onCreateView must run first, since every binding field below is used after it.
        View view= super.onCreateView(inflater, container, savedInstanceState);
        binding.clearButton.setOnClickListener(new ButtonClickListener(7,this));

        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setAllowContentAccess(true);
        binding.webView.getSettings().setBuiltInZoomControls(true);
        // Only local content loads here; OnlineArticleFragment turns this back off after calling
        // this method.
        binding.webView.getSettings().setBlockNetworkLoads(true);
        binding.webView.getSettings().setUseWideViewPort(false);

        binding.webView.addJavascriptInterface(new WebBridge(getActivity()), "articleJS");
        binding.webView.setBackgroundColor(getResources().getColor(R.color.windowBackground));


        binding.webView.setWebViewClient(new AdWebViewClient(1,this));

        binding.webView.setWebChromeClient( new ArticleChromeClient(this));
        binding.webView.setDownloadListener(new ArticleDownloadListener(this) );
        // With saved state, the old history is restored and its page reloaded instead of loading
        // ARG_URL again, and the articleJS bridge is attached once more after the restore.
        if ( savedInstanceState !=null){
            binding.webView.restoreState(savedInstanceState.getBundle("SAVE_WEBVIEW"));
            binding.webView.reload();
            binding.webView.addJavascriptInterface(new WebBridge(getActivity()), "articleJS");

        } else{
            Bundle args = getArguments();

            if (args != null) {
                // A missing ARG_URL string reaches loadUrl as null and shows about:blank.
                loadUrl(args.getString(ARG_URL));

            }


        }

        // Each created view gets its own listener, which onDestroyView unregisters.
        changeStateListener = new ChangeStateListener(this);
        App.eventBus.register(changeStateListener);


        return view;
    }


    @Override
    public final void onDestroyView() {
        // The null check covers a view destroyed before onCreateView reached the registration.
        if (changeStateListener != null) {
            App.eventBus.unregister(changeStateListener);
        }
        super.onDestroyView();
    }


    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Bundle saveWebView = new Bundle();
        // History is stored under SAVE_WEBVIEW, the key onCreateView reads back when the fragment
        // is recreated.
        binding.webView.saveState(saveWebView);
        outState.putBundle("SAVE_WEBVIEW", saveWebView);
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public final boolean shouldRegisterBus() {
       if (isBusRegistrationEnabled()){
           binding.webView.goBack();
           return true;
       }else{
           return isBusRegistrationEnabled();
       }
    }

    @Override
    public final boolean isBusRegistrationEnabled() {
        // True exactly when the web view has a page to go back to.
        return binding.webView.canGoBack();
    }

    @Override
    public final ViewBinding inflateBinding(LayoutInflater inflater) {
        View inflate = inflater.inflate(R.layout.fragment_article, null, false);
        // i always holds the ID of the view being looked up, so the exception names the first
        // missing view. For example, if prompt_box is absent, the message ends with prompt_box's
        // resource name.
        int i = R.id.clear_btn;
        Button button = (Button) ParcelWriter.findChildViewById(inflate, R.id.clear_btn);
        if (button != null) {
            i = R.id.et_url;
            EditText urlText = (EditText) ParcelWriter.findChildViewById(inflate, R.id.et_url);

            if (urlText != null) {
                i = R.id.progress_view;

                ProgressBar progress_view = (ProgressBar) ParcelWriter.findChildViewById(inflate, R.id.progress_view);
                 if(progress_view != null) {
                i = R.id.prompt_box;
                View prompt_box = ParcelWriter.findChildViewById(inflate, R.id.prompt_box);
                if (prompt_box != null) {
                    i = R.id.webView;
                    WebView webView = (WebView) ParcelWriter.findChildViewById(inflate, R.id.webView);
                    if (webView != null) {
                        // The root must be a RelativeLayout. The progress bar must exist but is
                        // not passed into the binding.
                        return new AdFragmentHost((RelativeLayout) inflate, button, urlText, prompt_box, webView);
                    }
                }
                }
            }
        }
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));

    }

    /**
     * Attempts to load the web page at the given URL.
     */
     public final void loadUrl(String url) {
        // This is logged before the null check, so a null URL appears in the log as "null".
        Logger.verbose(TAG, "trying to load " + url + " to " + binding.urlText);

        // A null URL falls back to about:blank. Once the fragment has no activity, neither the URL
        // bar nor the web view is touched.
        if (url == null) url = "about:blank";

        if ( this.getActivity() == null){ return; }

        // The URL bar text mirrors the URL handed to the web view.
        binding.urlText.setText(url);
       binding.webView.loadUrl(url);
    }
}
