/*
 * Tests LimitedDispatcher over a base dispatcher that only stores what it is given, so the test
 * decides when the worker runs. With parallelism 1, all queued tasks share one worker runnable.
 * The yield flag sets isDispatchNeeded, which makes the worker hand control back to the base after
 * a batch.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import coroutines.LimitedDispatcher;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import org.junit.Test;

public class DispatchRunnableTest {

    /** A base dispatcher that keeps the workers it is given until the test runs them. */
    static final class Base extends CoroutineDispatcher {
        final List<Runnable> given = new ArrayList<>();
        boolean yield;

        @Override
        public boolean isDispatchNeeded(CoroutineContext context) {
            return yield;
        }

        @Override
        public void dispatch(CoroutineContext context, Runnable block) {
            given.add(block);
        }
    }

    final Base base = new Base();
    final LimitedDispatcher limited = new LimitedDispatcher(base, 1);
    final List<Integer> ran = new ArrayList<>();

    void queue(int tasks) {
        for (int i = 0; i < tasks; i++) {
            int n = i;
            // The dispatcher itself is passed as the coroutine context, since dispatch needs one
            // and Base ignores it.
            limited.dispatch(limited, () -> ran.add(n));
        }
    }

    @Test
    public void workerRunsEachQueuedTaskAndReportsFailures() {
        List<Throwable> reported = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.currentThread().getUncaughtExceptionHandler();
        // The failing task's exception goes to the current thread's uncaught handler, which
        // records it here.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> reported.add(e));
        limited.dispatch(limited, () -> { throw new IllegalStateException("task failed"); });
        queue(20);
        // 21 tasks were queued but only one worker was handed to the base, because parallelism is
        // 1.
        assertEquals(1, base.given.size());
        base.given.remove(0).run();
        // Restored before the asserts so that later failures are not swallowed by the recording
        // handler.
        Thread.currentThread().setUncaughtExceptionHandler(previous);
        assertEquals(20, ran.size());
        assertEquals("task failed", reported.get(0).getMessage());
        // After draining the queue, the worker does not dispatch itself again.
        assertTrue(base.given.isEmpty());
    }

    @Test
    public void workerHandsBackAfterSixteenTasksWhenAsked() {
        base.yield = true;
        queue(20);
        Runnable worker = base.given.remove(0);
        worker.run();
        // With a dispatch needed, the worker stops after 16 tasks and hands itself back to the
        // base.
        assertEquals(16, ran.size());
        assertSame(worker, base.given.remove(0));
        worker.run();
        // The second run finishes the remaining four tasks in queue order.
        assertEquals(19, (int) ran.get(19));
        assertTrue(base.given.isEmpty());
    }
}
