/*
 * Bridges bus events to a BaseActivity. Each @Subscribe method wraps its event in a
 * DispatchRunnable and posts it with runOnUiThread, so the activity always handles it on the UI
 * thread. The mode number decides which activity method runs: 0 calls onStateChanged, 1 calls
 * dismissProgress, 2 calls onErrorEvent, 3 calls onProgressUpdate, 4 calls onExternalStorageFail
 * and 5 calls onFinishUpdate. BaseActivity registers this handler in onStart and removes it in
 * onStop.
 */
package app.ui;

import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import cz.torvalin.android.medisalarm.event.ErrorEvent;
import cz.torvalin.android.medisalarm.event.ExternalStorageFailEvent;
import cz.torvalin.android.medisalarm.event.FinishProgressUpdateEvent;
import cz.torvalin.android.medisalarm.event.IdleServiceEvent;
import cz.torvalin.android.medisalarm.event.ProgressUpdateEvent;

import util.Subscribe;

public final class ActivityEventHandler
{

    public final BaseActivity activity;

    public ActivityEventHandler(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Subscribe
    public void onErrorEventReceived(ErrorEvent event)
    {
        activity.runOnUiThread(new DispatchRunnable(this, 2, event));
    }

    @Subscribe
    public void onExternalStorageFailEventReceived(ExternalStorageFailEvent event)
    {
        activity.runOnUiThread(new DispatchRunnable(this, 4, event));
    }

    @Subscribe
    public void onFinishUpdateEventReceived(FinishProgressUpdateEvent event)
    {
        activity.runOnUiThread(new DispatchRunnable(this, 5, event));
    }

    @Subscribe
    public void onInternalEventReceived(ChangeStateEvent event)
    {
        activity.runOnUiThread(new DispatchRunnable(this, 0, event));
    }

    @Subscribe
    public void onInternalIdleServiceEventReceived(IdleServiceEvent event)
    {
        activity.runOnUiThread(new DispatchRunnable(this, 1, event));
    }

    @Subscribe
    public void onUpdateEventReceived(ProgressUpdateEvent event)
    {
        activity.runOnUiThread(new DispatchRunnable(this, 3, event));
    }
}
