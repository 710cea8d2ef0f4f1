/*
 * Handles dialog buttons on the preference screen for three actions, chosen by kind. Kind 0 closes
 * the dialog and checks free space: external storage needs at least 1500 MB and /data at least 300
 * MB. If either check fails, a warning with the required and available figures is shown and the
 * method stops; if both pass, the activity's handleUpdateResult(true) runs. Kind 1 deletes the
 * stored registration passcode, posts REGISTRATION_UPDATE and reopens the registration dialog. Any
 * other kind calls UpdateService.downloadUpdate for the activity.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.feedback.RegUtils;
import app.search.RegistrationDialogFragment;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.activity.PreferenceActivity;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import cz.torvalin.android.medisalarm.service.UpdateService;

import app.holder.Holder;

public final class PreferenceDialogClickListener implements DialogInterface.OnClickListener {
    public final PreferenceActivity activity;
    public final int kind;

    public PreferenceDialogClickListener(PreferenceActivity preferenceActivity, int kind) {
        this.kind = kind;
        this.activity = preferenceActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0: {
                String category = PreferenceActivity.CATEGORY_OPEN_REGISTRATION;
                PreferenceActivity preferenceActivity = this.activity;
                // Dismissed before the space checks, so the dialog closes whatever their outcome.
                dialogInterface.dismiss();
                // The update needs 1500 MB on external storage and 300 MB on /data
                long availableMegabytes = RegUtils.availableMegabytes(RegUtils.resolveExternalPath(preferenceActivity, ""));
                // For example, with 1200 MB free externally the check fails, the warning reports
                // 1500 and 1200, and the /data check is never reached.
                if (availableMegabytes < 1500L) {
                    // The available space is measured again for the message, so the figure shown
                    // reflects that moment.
                    Holder.showDialog(preferenceActivity, null, String.format(preferenceActivity.getString(R.string.warn_space_external), Long.valueOf(1500L), Long.valueOf(RegUtils.availableMegabytes(RegUtils.resolveExternalPath(preferenceActivity, "")))), null);
                    return;
                }
                long dataMegabytes = RegUtils.availableMegabytes("/data");
                // Reached only after the external check passes; with 250 MB free on /data, the
                // data warning reports 300 and 250.
                if (dataMegabytes < 300L) {
                    Holder.showDialog(preferenceActivity, null, String.format(preferenceActivity.getString(R.string.warn_space_data), Long.valueOf(300L), Long.valueOf(RegUtils.availableMegabytes("/data"))), null);
                    return;
                }
                preferenceActivity.handleUpdateResult(true);
                return;
            }
            case 1: {
                String category = PreferenceActivity.CATEGORY_OPEN_REGISTRATION;
                PreferenceActivity preferenceActivity = this.activity;
                SharedPreferences.Editor editor = ((SharedPreferences) App.settings.k_3).edit();
                editor.remove("REG_PASSCODE");
                // commit() writes synchronously, so the passcode is removed before the event is
                // posted and the dialog appears.
                editor.commit();
                App.eventBus.post(ChangeStateEvent.REGISTRATION_UPDATE);
                new RegistrationDialogFragment().show(preferenceActivity.getSupportFragmentManager(), "FRAG_REG_DIALOG");
                return;
            }
            default: {
                String category = PreferenceActivity.CATEGORY_OPEN_REGISTRATION;
                PreferenceActivity preferenceActivity = this.activity;
                UpdateService.downloadUpdate(preferenceActivity, true);
                return;
            }
        }
    }
}
