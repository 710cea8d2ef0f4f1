/*
 * Passes each call unchanged to helper.Holder: showAlert goes to showMessageDialog, showConfirm to
 * showConfirmDialog and showToast to showWarning. The preference screen's dialogs therefore behave
 * exactly as helper.Holder decides.
 */
package app.preference;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The preference screen's names for the dialogs of helper.Holder.
 */
public final class Holder {

    private Holder() {
    }

    public static void showAlert(Context context, CharSequence title, CharSequence message, Runnable onOk) {
        helper.Holder.showMessageDialog(context, title, message, onOk);
    }

    public static void showConfirm(Context context, CharSequence title, CharSequence message,
                                   CharSequence positiveLabel, DialogInterface.OnClickListener onPositive) {
        helper.Holder.showConfirmDialog(context, title, message, positiveLabel, onPositive);
    }

    public static void showToast(Context context, CharSequence text) {
        helper.Holder.showWarning(context, text);
    }
}
