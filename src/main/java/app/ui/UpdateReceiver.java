/*
 * A broadcast receiver whose behaviour is set by its mode. Mode 0 ignores every intent, and any
 * other mode calls UpdateService.updateFromSD with the context. The intent contents are never
 * read.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cz.torvalin.android.medisalarm.service.UpdateService;

public final class UpdateReceiver extends BroadcastReceiver
{

    public final int mode;

    public UpdateReceiver(int mode)
    {
        this.mode = mode;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        switch(mode)
        {
        case 0:
            break;

        default:
            UpdateService.updateFromSD(context);
            break;
        }
    }
}
