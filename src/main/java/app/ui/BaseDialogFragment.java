package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialogFragment<T extends t0.a_2> extends DismissableDialogFragment
{

    public AlertDialog dialog;
    public t0.a_2 binding;

    public BaseDialogFragment()
    {
    }

    @Override
    public final void C(Bundle bundle)
    {
        super.C(bundle);
    }

    public abstract void configureBuilder(AlertDialog.Builder builder);

    public abstract t0.a_2 inflateBinding(LayoutInflater inflater);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // q0 is dereferenced here, so it must be set before onCreateView runs; the content comes
        // from onCreateDialog, hence null.
        q0.requestWindowFeature(1);
        q0.setCancelable(false);
        return null;
    }

    /**
     * The binding is inflated before configureBuilder runs, so subclasses can use it while
     * configuring the builder.
     */
    @Override
    public final Dialog onCreateDialog(Bundle bundle)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(n());
        View view = (binding = inflateBinding(LayoutInflater.from(n()))).e();
        configureBuilder(builder);
        builder.setView(view);
        dialog = builder.create();
        if (Log.isLoggable("FragmentManager", 2))
        {
            Log.d("FragmentManager", (new StringBuilder()).append("Setting style and theme for DialogFragment ").append(this).append(" to 0, 0").toString());
        }
        j0 = 0;
        // Non-cancelable on both the fragment's dialog window and this dialog.
        dialog.setCancelable(false);
        return dialog;
    }
}
