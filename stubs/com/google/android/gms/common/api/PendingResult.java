// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult: the
// stand-in APIs have their result at once, so the callback gets it straight away.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
