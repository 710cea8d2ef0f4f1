/*
 * Passes every showDialog call unchanged to helper.Holder.showMessageDialog, and the private
 * constructor keeps the class from being instantiated.
 */
package app.holder;

import android.content.Context;

/**
 * The dialog listeners' name for helper.Holder.showMessageDialog.
 */
public final class Holder {

    private Holder() {
    }

    public static void showDialog(Context context, CharSequence title, CharSequence message, Runnable onOk) {
        helper.Holder.showMessageDialog(context, title, message, onOk);
    }
}
