// Stand-in for the OutcomeReceiver adapter of the privacy-sandbox measurement wrapper: resumes
// a suspended call with the manager's result or error.
package callback;

import android.os.OutcomeReceiver;

import suspension.SafeContinuation;

public final class ResultCallback implements OutcomeReceiver {

    public final SafeContinuation continuation;

    public ResultCallback(SafeContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onResult(Object result) {
        continuation.resume(result);
    }

    @Override
    public void onError(Throwable error) {
        continuation.resumeWithException(error);
    }
}
