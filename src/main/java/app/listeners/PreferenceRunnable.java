/*
 * Runnable that branches on kind, and each branch only reads one static constant and returns. Kind
 * 0 reads from PreferenceActivity and every other value reads from BaseActivity, with no further
 * effect.
 */
package app.listeners;

import app.ui.BaseActivity;

import cz.torvalin.android.medisalarm.activity.PreferenceActivity;

public final class PreferenceRunnable implements Runnable {
    public final int kind;

    public PreferenceRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                String category = PreferenceActivity.CATEGORY_OPEN_REGISTRATION;
                return;
            }
            default: {
                int state = BaseActivity.DEFAULT_STATE;
                return;
            }
        }
    }
}
