/*
 * Keeps the search activity's views as fields. button and footerView are both set from the same
 * Button argument, so either name reaches the one search button, and headerView is the TextView
 * argument.
 */
package app.binding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of the search activity layout. The header text and the search button in the footer are
 * shown only while the query editor is the top fragment.
 */
public final class SearchBinding implements ViewBinding {
    public final RelativeLayout root;
    public final Button button;
    public final TextView headerView;
    public final Button footerView;

    public SearchBinding(RelativeLayout root, Button button, FrameLayout contentFrame, TextView textView) {
        this.root = root;
        this.button = button;
        this.headerView = textView;
        this.footerView = button;
    }

    @Override
    public final RelativeLayout getRoot() {
        return root;
    }
}
