/*
 * Each instance carries an owner, a mode and an argument. run casts owner and arg to the types its
 * mode expects, and a mismatch throws ClassCastException. Modes outside 3 to 7 do nothing.
 */
package app.support;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import app.listeners.QueryTimerTask;
import app.search.ChangeStateListener;
import app.search.ProgressDialogFragment;
import app.search.RegistrationDialogFragment;
import cz.torvalin.android.medisalarm.activity.MainActivity;
import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import cz.torvalin.android.medisalarm.event.ProgressUpdateEvent;

/**
 * Work handed to the UI thread, picked by mode: 3 runs the live search for the typed text, 4
 * reloads an article page whose content went stale, 5 shows new progress text, 6 closes the
 * registration dialog once registered, 7 shows a dialog that a page script built.
 */
public class UiAction implements Runnable {

    /**
     * Its type depends on mode: QueryTimerTask, ChangeStateListener, ProgressDialogFragment or
     * RegistrationDialogFragment.
     */
    public final Object owner;
    public final int mode;
    public final Object arg;

    public UiAction(Object owner, int mode, Object arg) {
        this.owner = owner;
        this.mode = mode;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 3: {
                // Like a submitted query: texts shorter than two characters are not searched.
                String query = (String) arg;
                // For example, "a" is dropped, while "ab" opens the search fragment on the
                // activity reached through the timer task's owner.
                if (query.length() > 1) {
                    MainActivity.showSearchFragment(((QueryTimerTask) owner).owner.activity, query);
                }
                return;
            }
            case 4: {
                // The same events that make App drop its cached article data.
                ChangeStateListener listener = (ChangeStateListener) owner;
                switch ((ChangeStateEvent) arg) {
                    case CACHE_CLEARED:
                    case DB_CLEARED:
                    case REGISTERED:
                        // getView() is null when the fragment has no view, so the binding's
                        // WebView is reloaded only while that view exists.
                        if (listener.fragment.getView() != null) {
                            listener.fragment.binding.webView.reload();
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            case 5: {
                ProgressDialogFragment fragment = (ProgressDialogFragment) owner;
                // The message is kept on the fragment even when no ProgressDialog is showing.
                // getDialog() is then null, and the instanceof test fails without touching a
                // dialog.
                fragment.message = ((ProgressUpdateEvent) arg).message;
                Dialog dialog = fragment.getDialog();
                if (dialog instanceof ProgressDialog) {
                    ((ProgressDialog) dialog).setMessage(fragment.message);
                }
                return;
            }
            case 6: {
                // Any other event, or a null arg, leaves the dialog open.
                if (arg == ChangeStateEvent.REGISTERED) {
                    ((RegistrationDialogFragment) owner).dismiss();
                }
                return;
            }
            case 7: {
                ((AlertDialog.Builder) arg).show();
                return;
            }
            default:
                return;
        }
    }
}
