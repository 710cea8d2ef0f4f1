// Stand-in for the Play services Task: the outcome of an asynchronous call, either a result,
// a failure or a cancellation.
package tasks;

public class Task {

    public boolean complete;
    public boolean canceled;
    public Object result;
    private Exception exception;

    public boolean isSuccessful() {
        return complete && !canceled && exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /** Completes the task with a result. */
    public void setResult(Object result) {
        this.result = result;
        this.complete = true;
    }

    /** Completes the task as failed. */
    public void setException(Exception exception) {
        this.exception = exception;
        this.complete = true;
    }
}
