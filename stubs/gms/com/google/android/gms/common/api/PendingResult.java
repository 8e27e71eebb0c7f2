/* Stand-in for Google Play services (not the real library): written from what this app calls. */
package com.google.android.gms.common.api;

/** A result that is already known; a callback set on it hears it at once. */
public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
