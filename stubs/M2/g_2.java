// Stand-in for kotlinx.coroutines' limited-parallelism dispatcher: queues blocks and runs them
// on at most parallelism workers (app.ui.DispatchRunnable in its worker mode) of the base
// dispatcher m.
package M2;

import K2.q_2;

import app.ui.DispatchRunnable;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class g_2 extends q_2 {

    /** Counter of running workers. */
    public static final AtomicIntegerFieldUpdater q = AtomicIntegerFieldUpdater.newUpdater(g_2.class, "runningWorkers");

    public final q_2 m;
    public final int parallelism;
    private final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
    private volatile int runningWorkers;

    public g_2(q_2 base, int parallelism) {
        this.m = base;
        this.parallelism = parallelism;
    }

    @Override
    public void c(q_2 context, Runnable block) {
        queue.add(block);
        if (!claimWorker()) {
            return;
        }
        Runnable task = i();
        if (task != null) {
            m.c(this, new DispatchRunnable(this, 6, task));
        }
    }

    /** The next queued block, or null after this worker has been given up. */
    public Runnable i() {
        while (true) {
            Runnable task = (Runnable) queue.poll();
            if (task != null) {
                return task;
            }
            q.decrementAndGet(this);
            // A block added while the worker was stopping would otherwise wait for the next c().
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
            if (q.compareAndSet(this, running, running + 1)) {
                return true;
            }
        }
    }
}
