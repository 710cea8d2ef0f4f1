// Stand-in for kotlinx.coroutines' CoroutineDispatcher: hands blocks to threads.
package K2;

public abstract class q_2 {

    /** Whether a block must go through c() rather than run in place; true unless overridden. */
    public boolean h() {
        return true;
    }

    /** Runs block, on this dispatcher's threads, for the given context. */
    public abstract void c(q_2 context, Runnable block);
}
