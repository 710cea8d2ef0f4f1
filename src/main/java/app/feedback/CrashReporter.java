/*
 * Installed as a thread's uncaught-exception handler, it turns a crash into a tappable error
 * notification and then ends the process. It logs the exception class and every stack frame, and
 * builds a mail body from the stack text, the device description and the logger's dump. That mail
 * intent is wrapped in a PendingIntent and posted as the notification's tap action. The public
 * fields hold the last crash's package info, exception class name and stack text, and description
 * is appended to the notification text as it stands.
 */
package app.feedback;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.ui.AppConstants;
import app.ui.Logger;

import notification.NotificationBuilder;

@SuppressWarnings("deprecation")
public final class CrashReporter extends ContextWrapper implements Thread.UncaughtExceptionHandler {
    public PackageInfo packageInfo;
    public String errorClass;
    public String stackTrace;
    public String description;

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            this.packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        errorClass = e.getClass().getName();
        // The text opens with the localized message, so an exception without a message starts with
        // "null".
        stackTrace = e.getLocalizedMessage() + "\n";
        Logger.error(packageInfo.packageName, errorClass);
        // Each frame is logged on its own and also appended as one line, so the mail body lists
        // the frames in throw order.
        for (StackTraceElement element : e.getStackTrace()) {
            Logger.error(packageInfo.packageName, element.toString());
            stackTrace += element.toString() + "\n";
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationBuilder mc = new NotificationBuilder(this, "errors");

        long when = System.currentTimeMillis();

        CharSequence contentTitle = "Error in  " + packageInfo.packageName;

        new DeviceInfo(this);
        Intent emailIntent = new EmailIntent(AppConstants.EMAIL_RECIPIENTS,
                "Chybové hlášení aplikace  " + packageInfo.packageName + "  ("
                        + packageInfo.versionName + "): " + errorClass, "Chtěl bych zaslat následující zprávu ohledně chyby v aplikaci:\n\n"
                + stackTrace + "\n\n" + "Následují informace o zařízení:" + "\n\n" + DeviceInfo.describeDevice() + "\n\n Last log:\n\n" + Logger.dumpLog());
        // Tapping the notification starts whichever app handles the send intent; FLAG_IMMUTABLE
        // keeps that intent from being changed when it is fired.
        PendingIntent pending = PendingIntent.getActivity(this, 0, emailIntent,
                PendingIntent.FLAG_IMMUTABLE);
        mc.notification.icon = android.R.drawable.stat_notify_error;
        mc.notification.tickerText = NotificationBuilder.toCharSequence(errorClass);
        mc.notification.when = when;
        mc.contentTitle = NotificationBuilder.toCharSequence(contentTitle);
        mc.contentIntent = pending;
        mc.contentText = NotificationBuilder.toCharSequence("Klepněte pro odeslání hlášení!" + " " + description);
        Notification f = mc.build();
        // Auto-cancel removes the notification once the user taps it.
        f.flags |= Notification.FLAG_AUTO_CANCEL;
        // The fixed id 0 means a later crash notification replaces this one.
        notificationManager.notify(0, f);
        // The exit comes only after notify so the notification is already posted; the handler
        // never returns to the crashing thread.
        System.exit(1);
    }

    public CrashReporter(Context context) {
        super(context);
    }

}
