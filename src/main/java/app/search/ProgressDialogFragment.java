/*
 * Non-cancelable progress dialog whose message comes from the ARG_MESSAGE argument, or from saved
 * state after recreation. While started, it listens on the app event bus and passes each
 * ProgressUpdateEvent to a UiAction on the UI thread.
 */
package app.search;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.support.UiAction;
import app.ui.DismissableDialogFragment;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.event.ProgressUpdateEvent;
import util.Subscribe;

public class ProgressDialogFragment extends DismissableDialogFragment {
    public static final int DEFAULT_ID = 0;

    /**
     * Kept so onSaveInstanceState can store it under the same ARG_MESSAGE key that the arguments
     * use.
     */
    public   String message;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new, container, false);
        return v;

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putString("ARG_MESSAGE", this.message);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so progress events arrive only while the
        // dialog is started.
        App.eventBus.register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        App.eventBus.unregister(this);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
         ProgressDialog pd = new ProgressDialog(getActivity());


        // Saved state takes priority over arguments, so a recreated dialog keeps the message it
        // saved.
        Bundle b = savedInstanceState != null ? savedInstanceState : getArguments();
        this.message = b.getString("ARG_MESSAGE");

        pd.setMessage(this.message);

        // With cancelable false, neither the back key nor an outside touch dismisses the progress
        // dialog.
        setCancelable(false);
        return pd;
    }

    @Subscribe
    public void onProgressUpdate(final ProgressUpdateEvent event) {
        final Activity activity = getActivity();
        if (activity != null) {
            // The update runs on the UI thread through the activity. If the fragment has no
            // activity, the event is dropped.
            activity.runOnUiThread(new UiAction(this, 5, event));
        }
    }
}
