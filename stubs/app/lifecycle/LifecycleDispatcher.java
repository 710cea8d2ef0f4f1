// Stand-in for the Play services measurement client that queues remote calls: runs each task on
// its executor, in order, once the service is bound.
package app.lifecycle;

import java.util.concurrent.Executor;

public final class LifecycleDispatcher {

    public final Executor executor;
    /** The bound service; null until connected. */
    public ActivityLifecycleService callback;

    public LifecycleDispatcher(Executor executor) {
        this.executor = executor;
    }

    public void dispatch(RemoteCallTask task) {
        executor.execute(task);
    }
}
