// Stand-in for androidx.viewbinding.ViewBindings.findChildViewById (artifact
// androidx.databinding:viewbinding, which Maven Central does not serve), reached under this name,
// together with a small soft-keyboard helper.
package parcel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

public final class ParcelWriter {

    private ParcelWriter() {
    }

    /**
     * Returns the first view with the given id below the children of root, or null. Root itself
     * is not tested.
     */
    public static View findChildViewById(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Hides the soft keyboard shown for the window of the given view.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
