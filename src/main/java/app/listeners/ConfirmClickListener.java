/*
 * Handles a confirming dialog click for one of three actions, chosen by kind, with target holding
 * the object that action needs. Kind 0 expects a MainActivity: it sets a preference flag, clears
 * UPDATE_IN_PROGRESS and shows a warning dialog. Kind 1 expects a BaseActivity: it deletes the
 * stored registration passcode, posts REGISTRATION_UPDATE on the event bus and reopens the
 * registration dialog. Any other kind dismisses a RegistrationDialogFragment target. The target's
 * runtime type must match the kind, since every branch casts it unchecked.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.activity.MainActivity;
import cz.torvalin.android.medisalarm.activity.PreferenceActivity;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.core.AppSettings;
import cz.torvalin.android.medisalarm.event.ChangeStateEvent;

import app.holder.Holder;

import app.search.RegistrationDialogFragment;
import app.ui.BaseActivity;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ConfirmClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) target;
                String dir = MainActivity.externalDir;
                AppSettings settings = App.settings;
                // Both flags live in the preferences object held in settings.k_3, and each is
                // written through its own editor with apply(), which saves asynchronously.
                SharedPreferences.Editor editor = ((SharedPreferences) settings.k_3).edit();
                editor.putBoolean(settings.context.getString(R.string.pref_key_no_7z), true);
                editor.apply();
                SharedPreferences.Editor updateEditor = ((SharedPreferences) App.settings.k_3).edit();
                updateEditor.putBoolean("UPDATE_IN_PROGRESS", false);
                updateEditor.apply();
                Holder.showDialog(mainActivity, mainActivity.getString(R.string.title_warning), Html.fromHtml(mainActivity.getString(R.string.msg_zip_enabled_html)), null);
                return;
            }
            case 1: {
                BaseActivity baseActivity = (BaseActivity) target;
                String category = PreferenceActivity.CATEGORY_OPEN_REGISTRATION;
                SharedPreferences.Editor editor = ((SharedPreferences) App.settings.k_3).edit();
                editor.remove("REG_PASSCODE");
                // commit() writes synchronously, so the passcode is already gone from storage when
                // the event is posted and the dialog is shown.
                editor.commit();
                App.eventBus.post(ChangeStateEvent.REGISTRATION_UPDATE);
                new RegistrationDialogFragment().show(baseActivity.getSupportFragmentManager(), "FRAG_REG_DIALOG");
                return;
            }
            default: {
                int mode = RegistrationDialogFragment.MODE;
                ((RegistrationDialogFragment) target).dismiss();
                return;
            }
        }
    }
}
