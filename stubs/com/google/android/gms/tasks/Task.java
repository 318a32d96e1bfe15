/*
 * Stand-in for the Play services task: the stand-ins that hand one out have already given it its
 * result or exception, so each listener is called as soon as it is added.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {
    private TResult result;
    private Exception exception;

    public void setResult(TResult result) {
        this.result = result;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public TResult getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
