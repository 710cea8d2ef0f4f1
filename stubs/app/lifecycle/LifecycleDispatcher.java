// Stand-in for the Play services measurement client that queues remote calls: runs each task on
// its executor, in order, once the service is bound; tasks dispatched before that wait for bind().
package app.lifecycle;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class LifecycleDispatcher {

    public final Executor executor;
    /** The bound service; null until connected. */
    public ActivityLifecycleService callback;
    private final ArrayDeque<RemoteCallTask> pending = new ArrayDeque<>();

    public LifecycleDispatcher(Executor executor) {
        this.executor = executor;
    }

    public synchronized void dispatch(RemoteCallTask task) {
        if (callback == null) {
            pending.add(task);
        } else {
            executor.execute(task);
        }
    }

    /** Connects the service and runs the tasks that were waiting for it. */
    public synchronized void bind(ActivityLifecycleService service) {
        callback = service;
        while (!pending.isEmpty()) {
            executor.execute(pending.poll());
        }
    }
}
