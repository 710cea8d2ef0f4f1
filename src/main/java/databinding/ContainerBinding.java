/*
 * Gives access to the preference activity's root RelativeLayout; only the root is stored, and
 * getRoot returns it, which is all the ViewBinding contract asks for.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of the preference activity layout; mode 7 is the only one built. The settings fragment
 * goes into the container.
 */
public final class ContainerBinding implements ViewBinding {
    public final RelativeLayout root;

    public ContainerBinding(RelativeLayout root, int mode, FrameLayout container) {
        this.root = root;
    }

    @Override
    public final RelativeLayout getRoot() {
        return root;
    }
}
