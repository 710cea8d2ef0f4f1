/*
 * Holds the main activity's root, its two buttons, the search overlay and the nested binding of
 * the included tabs layout, all set once by the constructor; getRoot returns rootView. tabsBinding
 * is itself a holder, so the tabs' spinner and tab layout are reached through it and may be null.
 */
package databinding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import include.TabsBinding;

/**
 * Binding of the main activity layout. The search results container sits inside the search
 * overlay, which is shown while the search action view is expanded.
 */
public final class MainActivityBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final Button firstButton;
    public final Button secondButton;
    public final TabsBinding tabsBinding;
    public final RelativeLayout searchOverlay;

    public MainActivityBinding(RelativeLayout rootView, Button firstButton, Button secondButton, FrameLayout searchContainer, TabsBinding tabsBinding, RelativeLayout searchOverlay) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.tabsBinding = tabsBinding;
        this.searchOverlay = searchOverlay;
    }

    @Override
    public final RelativeLayout getRoot() {
        return rootView;
    }
}
