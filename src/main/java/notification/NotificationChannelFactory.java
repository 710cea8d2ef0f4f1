/*
 * Creates the notification channel with id "errors", named after the application and at default
 * importance. It reads App.appContext, which must already be set.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.core.App;

/**
 * The channel "errors" that the app's notifications (progress, errors, crash reports) are posted
 * to. Needs API 26.
 */
public class NotificationChannelFactory {

    public static NotificationChannel createChannel() {
        return new NotificationChannel("errors", App.appContext.getString(R.string.application_name),
                NotificationManager.IMPORTANCE_DEFAULT);
    }
}
