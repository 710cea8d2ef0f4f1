// Stand-in for kotlinx.coroutines' limited-parallelism dispatcher, whose members are not public:
// queues blocks and runs them on at most parallelism workers (app.ui.DispatchRunnable in its
// worker mode) of the base dispatcher.
package coroutines;

import app.ui.DispatchRunnable;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

public final class LimitedDispatcher extends CoroutineDispatcher {

    private static final AtomicIntegerFieldUpdater<LimitedDispatcher> RUNNING_WORKERS =
            AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers");

    public final CoroutineDispatcher dispatcher;
    public final int parallelism;
    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    private volatile int runningWorkers;

    public LimitedDispatcher(CoroutineDispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        queue.add(block);
        if (!claimWorker()) {
            return;
        }
        Runnable task = obtainTaskOrDeallocateWorker();
        if (task != null) {
            dispatcher.dispatch(this, new DispatchRunnable(this, 6, task));
        }
    }

    /** The next queued block, or null after this worker has been given up. */
    public Runnable obtainTaskOrDeallocateWorker() {
        while (true) {
            Runnable task = queue.poll();
            if (task != null) {
                return task;
            }
            RUNNING_WORKERS.decrementAndGet(this);
            // A block added while the worker was stopping would otherwise wait for the next dispatch.
            if (queue.isEmpty() || !claimWorker()) {
                return null;
            }
        }
    }

    private boolean claimWorker() {
        while (true) {
            int running = runningWorkers;
            if (running >= parallelism) {
                return false;
            }
            if (RUNNING_WORKERS.compareAndSet(this, running, running + 1)) {
                return true;
            }
        }
    }
}
