// Stand-in for kotlinx.coroutines' handler of exceptions that escape a dispatched block: hands
// them to the current thread's uncaught-exception handler.
package K1;

import v2.k_2;

public final class e_2 {

    private e_2() {
    }

    public static void v(k_2 context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
