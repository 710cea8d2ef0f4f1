// Stand-in for the executor lambdas the privacy-sandbox measurement wrapper hands to
// MeasurementManager (merged under one int-mode class): each runs the callback on the calling
// thread.
package operation;

import java.util.concurrent.Executor;

public final class Operation implements Executor {

    public final int mode;

    public Operation(int mode) {
        this.mode = mode;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
