// Stand-in for androidx.viewbinding.ViewBinding (artifact androidx.databinding:viewbinding, which
// Maven Central does not serve): the common type of the layout bindings.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {

    /**
     * Returns the root view of the bound layout.
     */
    View getRoot();
}
