// Stand-in for Kotlin's COROUTINE_SUSPENDED marker: a suspending call returns it when its result
// will arrive later through the continuation.
package state;

public final class CoroutineState {

    public static final Object COROUTINE_SUSPENDED = new Object();

    private CoroutineState() {
    }
}
