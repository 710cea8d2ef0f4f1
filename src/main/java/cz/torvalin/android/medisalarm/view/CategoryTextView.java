/*
 * Text view that registers itself on the app bus when constructed. It cancels its running load
 * task when it receives the ChangeStateEvent constant at ordinal 21.
 */
package cz.torvalin.android.medisalarm.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.event.ChangeStateEvent;

import util.Subscribe;

import widget.BaseTextView;

public class CategoryTextView extends BaseTextView {

    public AsyncTask loadTask;
    public int categoryIndex;
    public final int highlightColor;

    public CategoryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.highlightColor = getContext().getResources().getColor(R.color.category_selected);
        App.bus.register(this);
    }

    @Subscribe
    public void onEventReceived(ChangeStateEvent event) {
        if (event.ordinal() == 21) {
            // Only a RUNNING task is cancelled, and cancel(true) may interrupt it. A task that is
            // still pending or has finished is left alone.
            if (this.loadTask != null && this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.loadTask.cancel(true);
            }
        }
    }
}
