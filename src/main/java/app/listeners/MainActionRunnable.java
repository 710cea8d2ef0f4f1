/*
 * Runs one of three actions on the main activity, chosen by action. Action 0 composes an
 * error-report email. It looks up the app's package info, builds a subject from fixed text with
 * the package and version names, and fills the body with a device description and the log dump. It
 * then starts an EmailIntent to the fixed recipients. Action 1 expands the search menu item, and
 * any other value hands the activity to UpdateService.terminateApp.
 */
package app.listeners;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.feedback.DeviceInfo;
import app.feedback.EmailIntent;
import app.ui.AppConstants;
import app.ui.Logger;
import app.util.PathUtils;

import cz.torvalin.android.medisalarm.activity.MainActivity;
import cz.torvalin.android.medisalarm.service.UpdateService;

public final class MainActionRunnable implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MainActionRunnable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int action = this.action;
        MainActivity mainActivity = this.activity;
        switch (action) {
            case 0: {
                String dir = MainActivity.externalDir;
                PackageInfo packageInfo = null;
                try {
                    packageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 128);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (packageInfo != null) {
                    String[] recipients = AppConstants.EMAIL_RECIPIENTS;
                    StringBuilder p = new StringBuilder("Chybové hlášení aplikace  ");
                    p.append(packageInfo.packageName);
                    p.append("  (");
                    String subject = PathUtils.concat(p, packageInfo.versionName, "): Nekompatibilní zařízení");
                    new DeviceInfo(mainActivity);
                    // The body is fixed introductory text, then the device description, then the
                    // last log.
                    StringBuilder body = new StringBuilder();
                    body.append("Chtěl bych zaslat následující zprávu ohledně chyby v aplikaci:\n\n");
                    body.append("Následují informace o zařízení:\n\n");
                    body.append(DeviceInfo.describeDevice());
                    body.append("\n\n Last log:\n\n");
                    body.append(Logger.dumpLog());
                    mainActivity.startActivity(new EmailIntent(recipients, subject, body.toString()));
                    return;
                }
                return;
            }
            case 1:
                mainActivity.searchItem.expandActionView();
                return;
            default: {
                String dir = MainActivity.externalDir;
                UpdateService.terminateApp(mainActivity);
                return;
            }
        }
    }
}
