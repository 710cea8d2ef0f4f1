/*
 * Forwards a dialog click to another handler, chosen by kind. Kinds 0 and 1 treat target as a
 * SimpleListItem listener and data as the ArrayAdapter behind the dialog's list, and pass the
 * clicked row's item on; LoadItemsTask builds a kind 1 instance this way. Any other kind expects a
 * PreferenceActivity and a ChangeStateEvent, opens the download URL carried in the event's extras
 * with a VIEW intent, and then dismisses the dialog.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ArrayAdapter;

import cz.torvalin.android.medisalarm.activity.MainActivity;
import cz.torvalin.android.medisalarm.activity.PreferenceActivity;
import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import cz.torvalin.android.medisalarm.model.SimpleListItem;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object data;
    public final int kind;
    public final Object target;

    public DialogClickListener(Object target, int kind, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        Object data = this.data;
        Object target = this.target;
        switch (kind) {
            case 0: {
                SimpleListItem.OnClickListener onClickListener = (SimpleListItem.OnClickListener) target;
                ArrayAdapter arrayAdapter = (ArrayAdapter) data;
                String dir = MainActivity.externalDir;
                // For a list dialog, which is the index of the tapped row, so it indexes the
                // adapter directly; tapping the third row passes getItem(2).
                onClickListener.onClick((SimpleListItem) arrayAdapter.getItem(which));
                return;
            }
            case 1: {
                SimpleListItem.OnClickListener onClickListener = (SimpleListItem.OnClickListener) target;
                ArrayAdapter arrayAdapter = (ArrayAdapter) data;
                int position = LoadItemsTask.DEFAULT_POSITION;
                onClickListener.onClick((SimpleListItem) arrayAdapter.getItem(which));
                return;
            }
            default: {
                PreferenceActivity preferenceActivity = (PreferenceActivity) target;
                ChangeStateEvent changeStateEvent = (ChangeStateEvent) data;
                String category = PreferenceActivity.CATEGORY_OPEN_REGISTRATION;
                Intent intent = new Intent("android.intent.action.VIEW");
                String urlKey = ChangeStateEvent.EXTRA_APP_DOWNLOAD_URL;
                // The URL is read from the event's extras under EXTRA_APP_DOWNLOAD_URL, and the
                // system chooses an app able to view it.
                intent.setData(Uri.parse(changeStateEvent.getExtras().getString(urlKey)));
                preferenceActivity.startActivity(intent);
                dialogInterface.dismiss();
                return;
            }
        }
    }
}
