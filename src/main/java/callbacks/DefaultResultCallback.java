/*
 * accept ignores its argument, so a dialog answered with this handler causes nothing, and mode is
 * only stored.
 */
package callbacks;

import app.search.ResultCallback;

/**
 * The answer handler a dialog has until a caller sets its own; it ignores the answer.
 */
public final class DefaultResultCallback implements ResultCallback {

    public final int mode;

    public DefaultResultCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public final void accept(boolean accepted) {
    }
}
