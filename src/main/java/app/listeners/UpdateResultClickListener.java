/*
 * Handles a dialog button press by mode. With mode 4, target must be a PreferenceActivity, and
 * handleUpdateResult(true) is called on it; other modes do nothing.
 */
package app.listeners;

import android.content.DialogInterface;

import cz.torvalin.android.medisalarm.activity.PreferenceActivity;

/**
 * A dialog button of the preference screen, picked by mode; mode 4 goes on with the update after
 * the result prompt.
 */
public final class UpdateResultClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object target;

    public UpdateResultClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 4:
                ((PreferenceActivity) target).handleUpdateResult(true);
                return;
            default:
                return;
        }
    }
}
