/*
 * Two roles share this class. Subclasses implement start and stop, and may override isReversed and
 * reverse, whose defaults report a forward run and do nothing. The static methods pass their
 * arguments unchanged to helper.Holder, so that class decides how the dialogs look and behave.
 */
package app.common;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Base of the drawable state-change transitions (app.drawable), which start, stop and may run
 * backwards. Its static methods are the preference listener's names for helper.Holder's dialogs.
 */
public abstract class Holder {

    public Holder() {
    }

    public abstract void start();

    public abstract void stop();

    public boolean isReversed() {
        return false;
    }

    public void reverse() {
    }

    public static void showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                         CharSequence positiveLabel, DialogInterface.OnClickListener onPositive) {
        helper.Holder.showConfirmDialog(context, title, message, positiveLabel, onPositive);
    }

    public static void showMessageDialog(Context context, CharSequence title, CharSequence message, Runnable onOk) {
        helper.Holder.showMessageDialog(context, title, message, onOk);
    }
}
