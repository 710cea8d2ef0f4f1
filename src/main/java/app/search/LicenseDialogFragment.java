/*
 * Dialog fragment that shows the bundled license page in a web view with yes and no buttons. Each
 * button's ConfirmDialogListener reports the choice to callback: true for yes, false for no.
 */
package app.search;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import app.ui.BaseDialogFragment;
import callbacks.DefaultResultCallback;
import cz.torvalin.android.medisalarm.R;
import databinding.LicenseBinding;
import parcel.ParcelWriter;

public class LicenseDialogFragment extends BaseDialogFragment<LicenseBinding> {
    public static final int DEFAULT_ID = 0;

    /**
     * Callers can replace this at any time before a click, because the listeners read
     * owner.callback only when clicked.
     */
    public ResultCallback callback = new DefaultResultCallback(3);

    @Override
    public final void onResume() {
        super.onResume();
        // The page is loaded in onResume, so it reloads each time the dialog returns to the
        // foreground.
        binding.webView.loadUrl("file:///android_asset/license.html");
    }

    @Override
    public final void configureBuilder(AlertDialog.Builder builder) {

        builder.setTitle(getActivity().getString( R.string.ul_licence ));
        // Index 0 makes the listener pass true and index 1 makes it pass false.
        builder.setPositiveButton(getActivity().getString( R.string.text_yes ), new ConfirmDialogListener(this, 0));
        builder.setNegativeButton(getActivity().getString( R.string.text_no ), new ConfirmDialogListener(this, 1));


    }
    @Override
    public final ViewBinding inflateBinding(LayoutInflater inflater) {
        View inflate = inflater.inflate(R.layout.fragment_license, null, false);
        // i holds the ID named in the exception if the web view lookup fails.
        int i = R.id.webView;
        WebView webView = (WebView) ParcelWriter.findChildViewById(inflate, R.id.webView);
        if (webView != null) {
            return new LicenseBinding((FrameLayout) inflate, webView );
        }
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
