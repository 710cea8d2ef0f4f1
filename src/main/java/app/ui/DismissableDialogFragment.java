package app.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public abstract class DismissableDialogFragment extends DialogFragment
{

    public DismissableDialogFragment()
    {
    }

    @Override
    public void C(Bundle bundle)
    {
        super.C(bundle);
    }

    /**
     * Clearing the dismiss message first means the dialog sends none when super.F() tears it down.
     */
    @Override
    public final void F()
    {
        Dialog dialog = q0;
        if (dialog != null && L)
        {
            dialog.setDismissMessage(null);
        }
        super.F();
    }
}
