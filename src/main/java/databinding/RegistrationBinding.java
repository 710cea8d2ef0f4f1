/*
 * Holds the registration dialog's views: a ScrollView root, six text fields for version, email,
 * firm, location, name and data version, and a language spinner, all final and set once by the
 * constructor. getRoot returns the ScrollView. The views are taken positionally, so swapping two
 * EditText arguments compiles but binds the wrong fields.
 */
package databinding;

import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of the registration dialog layout (R.layout.fragment_registration).
 */
public final class RegistrationBinding implements ViewBinding {
    public final ScrollView root;
    public final EditText versionText;
    public final EditText emailText;
    public final EditText firmText;
    public final EditText locationText;
    public final EditText nameText;
    public final EditText dataVersionText;
    public final Spinner languageSpinner;

    public RegistrationBinding(ScrollView root, EditText versionText, EditText emailText, EditText firmText, EditText locationText, EditText nameText, EditText dataVersionText, Spinner languageSpinner) {
        this.root = root;
        this.versionText = versionText;
        this.emailText = emailText;
        this.firmText = firmText;
        this.locationText = locationText;
        this.nameText = nameText;
        this.dataVersionText = dataVersionText;
        this.languageSpinner = languageSpinner;
    }

    @Override
    public final ScrollView getRoot() {
        return root;
    }
}
