// Stands in for the Kotlin runtime helpers (Intrinsics equality and null checks, coroutine
// interception) that the compiled code calls.
package support;

import coroutine.Continuation;

public class Holder {

    public static boolean equal(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void requireNotNull(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /**
     * No dispatcher intercepts here, so the continuation itself is returned.
     */
    public static Continuation intercepted(Continuation continuation) {
        return continuation;
    }
}
