/*
 * Passes every show call unchanged to helper.Holder.showMessageDialog, and the private constructor
 * keeps the class from being instantiated.
 */
package app.dialogs;

import android.content.Context;

/**
 * BaseActivity's name for helper.Holder.showMessageDialog.
 */
public final class Holder {

    private Holder() {
    }

    public static void show(Context context, CharSequence title, CharSequence message, Runnable onOk) {
        helper.Holder.showMessageDialog(context, title, message, onOk);
    }
}
