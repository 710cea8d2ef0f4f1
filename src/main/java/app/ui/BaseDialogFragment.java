/*
 * Base for dialogs that cannot be cancelled. The dialog is an AlertDialog built around a view
 * binding that a subclass inflates. onCreateDialog inflates the binding, lets the subclass
 * configure the builder, and then sets the binding's root as the view. onCreateView returns no
 * view of its own and only adjusts the window of that dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

public abstract class BaseDialogFragment<T extends ViewBinding> extends DismissableDialogFragment
{

    public AlertDialog dialog;
    public T binding;

    public BaseDialogFragment()
    {
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    public abstract void configureBuilder(AlertDialog.Builder builder);

    public abstract ViewBinding inflateBinding(LayoutInflater inflater);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // getDialog() is dereferenced here, so it must be set before onCreateView runs; the content
        // comes from onCreateDialog, hence null.
        getDialog().requestWindowFeature(1);
        // Makes the dialog non-cancelable again at the fragment level, on top of the
        // dialog.setCancelable(false) call in onCreateDialog.
        getDialog().setCancelable(false);
        return null;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The binding is inflated before configureBuilder, so builder setup can already use the
        // inflated views.
        View view = (binding = (T) inflateBinding(LayoutInflater.from(getActivity()))).getRoot();
        configureBuilder(builder);
        builder.setView(view);
        dialog = builder.create();
        setStyle(STYLE_NORMAL, 0);
        dialog.setCancelable(false);
        return dialog;
    }
}
