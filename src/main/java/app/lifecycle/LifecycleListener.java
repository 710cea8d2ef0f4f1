/*
 * Forwards each activity lifecycle callback to the dispatcher as a task: creation and state saving
 * go through ActivityStateTask, and the other events through ActivityEventTask with a numeric
 * event type. Saving state is the only callback that waits: it blocks briefly for the remote side
 * to supply a bundle and merges that bundle into the outgoing state.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class LifecycleListener implements Application.ActivityLifecycleCallbacks {

    public final LifecycleDispatcher dispatcher;

    public LifecycleListener(LifecycleDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle state) {
        dispatcher.dispatch(new ActivityStateTask(this, state, activity));
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        dispatcher.dispatch(new ActivityEventTask(this, activity, 4));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        dispatcher.dispatch(new ActivityEventTask(this, activity, 2));
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        dispatcher.dispatch(new ActivityEventTask(this, activity, 1));
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle out) {
        BundleFuture future = new BundleFuture();
        dispatcher.dispatch(new ActivityStateTask(this, activity, future));
        // Blocks the calling thread for up to 50 units of BundleFuture's timeout; if no bundle
        // comes back, out is left unchanged.
        Bundle bundle = future.await(50);
        if(bundle != null) out.putAll(bundle);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        dispatcher.dispatch(new ActivityEventTask(this, activity, 0));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        dispatcher.dispatch(new ActivityEventTask(this, activity, 3));
    }
}
