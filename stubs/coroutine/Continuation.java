// Stand-in for Kotlin's coroutine Continuation: the callback that resumes a suspended call with
// its value or its failure.
package coroutine;

/**
 * Unlike Kotlin's kotlin.coroutines.Continuation, which declares only a context property and
 * resumeWith(Result) and supplies resume and resumeWithException as extension functions over
 * resumeWith, this stub declares resume and resumeWithException as its own abstract methods and
 * has no context.
 */
public interface Continuation {

    void resume(Object value);

    void resumeWithException(Throwable exception);
}
