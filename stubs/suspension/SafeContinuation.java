// Stand-in for Kotlin's cancellable continuation used by suspendCancellableCoroutine: a result
// that arrives before await() is returned by await() directly; one that arrives later resumes the
// wrapped continuation.
package suspension;

import coroutine.Continuation;
import state.CoroutineState;

public final class SafeContinuation implements Continuation {

    private static final Object UNDECIDED = new Object();

    public final Continuation delegate;
    private Object result = UNDECIDED;
    private Throwable failure;
    private boolean awaited;

    public SafeContinuation(Continuation delegate) {
        this.delegate = delegate;
    }

    /** Readies the continuation for a new call; there is no cancellation to hook up here. */
    public synchronized void init() {
        result = UNDECIDED;
        failure = null;
        awaited = false;
    }

    @Override
    public void resume(Object value) {
        synchronized (this) {
            if (!awaited) {
                result = value;
                return;
            }
        }
        delegate.resume(value);
    }

    @Override
    public void resumeWithException(Throwable exception) {
        synchronized (this) {
            if (!awaited) {
                failure = exception;
                return;
            }
        }
        delegate.resumeWithException(exception);
    }

    /**
     * The result if the call already completed, or COROUTINE_SUSPENDED when it will be delivered
     * to the wrapped continuation later. A failure that already arrived is thrown.
     */
    public synchronized Object await() {
        awaited = true;
        if (failure != null) {
            SafeContinuation.<RuntimeException>rethrow(failure);
        }
        return result == UNDECIDED ? CoroutineState.COROUTINE_SUSPENDED : result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable failure) throws T {
        throw (T) failure;
    }
}
