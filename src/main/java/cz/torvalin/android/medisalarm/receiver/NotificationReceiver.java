/*
 * Posts or removes one status-bar notification according to the broadcast action. ACTION_NOTIFY
 * builds a notification on the "errors" channel titled with the application name. Its text and
 * behaviour depend on whether the sender's class extra names ErrorEvent. ACTION_NOTIFY_CANCEL
 * removes it. Any other action is ignored.
 */
package cz.torvalin.android.medisalarm.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.activity.MainActivity;
import cz.torvalin.android.medisalarm.event.ErrorEvent;

import app.ui.AppConstants;

import notification.NotificationBuilder;

/**
 * A receiver for notification-related broadcasts.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Both branches use notification id 1, so a new notify replaces the previous one and
        // cancel removes whichever is showing.
        if ("cz.torvalin.android.medisalarm.ACTION_NOTIFY".equals(intent.getAction())) {
            CharSequence eventName = intent.getCharSequenceExtra(AppConstants.EXTRA_EVENT_KEY);
            String className = intent.getStringExtra(AppConstants.EXTRA_CLASS_KEY);
            boolean isError = ErrorEvent.class.getCanonicalName().equals(className);

            NotificationBuilder builder = new NotificationBuilder(context, "errors");
            Intent contentIntent = new Intent(context, MainActivity.class);
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // FLAG_IMMUTABLE is set because newer Android releases reject a PendingIntent that
            // declares no mutability flag.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE);

            builder.contentTitle = NotificationBuilder.limitLength(context.getString(R.string.application_name));
            builder.contentText = NotificationBuilder.limitLength(isError ? context.getString(R.string.notification_error_exists) : " " + eventName);
            builder.notification.icon = R.drawable.ic_stat_warning;
            // An error notification stays ongoing and gets no tap action. Other events can be
            // dismissed and open MainActivity when tapped.
            builder.setOngoing(isError); // indefinite
            if (!isError) {
                builder.contentIntent = pendingIntent;
            }

            manager.notify(1, builder.build());
        }
        else if ("cz.torvalin.android.medisalarm.ACTION_NOTIFY_CANCEL".equals(intent.getAction())) {
            manager.cancel(1);
        }
    }

}
