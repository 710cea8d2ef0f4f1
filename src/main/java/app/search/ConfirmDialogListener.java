/*
 * Click handler for the license dialog's buttons that reports the answer to the owner's callback:
 * index 0 passes true and any other index passes false. The button index the dialog passes to
 * onClick is ignored.
 */
package app.search;

import android.content.DialogInterface;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int which;
    public final LicenseDialogFragment owner;

    public ConfirmDialogListener(LicenseDialogFragment licenseDialogFragment, int i) {
        this.which = i;
        this.owner = licenseDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (which) {
            case 0:
                owner.callback.accept(true);
                return;
            default:
                owner.callback.accept(false);
                return;
        }
    }
}
