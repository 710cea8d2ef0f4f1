/*
 * Static helpers that build and show alert dialogs and a toast. Both dialog methods first ask
 * canShow and return silently for a finishing activity, while the toast is always shown.
 */
package helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * The app's message and confirmation dialogs and its warning toast. app.preference.Holder, app.dialogs.Holder,
 * app.holder.Holder and app.common.Holder pass on to these.
 */
public final class Holder {

    /**
     * Only static members; never instantiated.
     */
    private Holder() {
    }

    /**
     * A finishing activity gets no dialog: handlers posted to the UI thread may run after it
     * stopped.
     */
    private static boolean canShow(Context context) {
        // Any context that is not an Activity, such as the application, always passes.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    /**
     * Positive button runs onPositive; the cancel button only closes the dialog.
     */
    public static void showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                         CharSequence positiveLabel, DialogInterface.OnClickListener onPositive) {
        if (!canShow(context)) {
            return;
        }
        // Dismissing by back or an outside touch runs nothing, just like the cancel button.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveLabel, onPositive)
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * OK closes the dialog and then runs onOk, if given.
     */
    public static void showMessageDialog(Context context, CharSequence title, CharSequence message, final Runnable onOk) {
        if (!canShow(context)) {
            return;
        }
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onOk != null) {
                            // Runs on the UI thread, inside the button's click handler.
                            onOk.run();
                        }
                    }
                }).show();
    }

    /**
     * No finishing check here: a toast needs no activity window, so any context works.
     */
    public static void showWarning(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
