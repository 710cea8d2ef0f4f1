// Stand-in for the Mobile Ads SDK's signal generator; only its error reporter is used, which
// writes to the Android log.
package app.adview;

import android.util.Log;

public final class SignalGenerator {

    public static final SignalGenerator instance = new SignalGenerator();

    public final ErrorReporter errorReporter = new ErrorReporter();

    private SignalGenerator() {
    }

    public static final class ErrorReporter {

        public void reportError(String where, Throwable error) {
            Log.e("SignalGenerator", where, error);
        }
    }
}
