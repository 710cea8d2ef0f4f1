/*
 * Runs the follow-up chosen by mode when a dialog is answered. Mode 13 passes target, which must
 * then be a Context, to UpdateService.terminateApp; every other mode returns without doing
 * anything.
 */
package app.listeners;

import android.content.Context;

import cz.torvalin.android.medisalarm.service.UpdateService;

/**
 * A dialog's follow-up action, picked by mode; mode 13 ends the app after the server reported
 * overload, as MainActivity does for the same error.
 */
public final class DialogActionRunnable implements Runnable {

    public final int mode;
    public final Object target;

    public DialogActionRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 13:
                UpdateService.terminateApp((Context) target);
                return;
            default:
                return;
        }
    }
}
