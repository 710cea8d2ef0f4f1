/*
 * Dialog button handler whose effect depends only on kind. Kinds 0, 1 and 4, and any value outside
 * 0 to 5, dismiss the dialog, while kinds 2, 3 and 5 return without touching it. LoadItemsTask
 * uses kind 1 for its close button.
 */
package app.listeners;

import android.content.DialogInterface;

import app.search.RegistrationDialogFragment;

import cz.torvalin.android.medisalarm.activity.MainActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0: {
                String dir = MainActivity.externalDir;
                dialogInterface.dismiss();
                return;
            }
            case 1: {
                int position = LoadItemsTask.DEFAULT_POSITION;
                dialogInterface.dismiss();
                return;
            }
            // Kinds 2, 3 and 5 take no action on the dialog when clicked.
            case 2: {
                int mode = RegistrationDialogFragment.MODE;
                return;
            }
            case 3:
                return;
            case 4:
                dialogInterface.dismiss();
                return;
            case 5:
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
