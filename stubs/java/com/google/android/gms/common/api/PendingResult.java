// Stand-in for Google Play services base (com.google.android.gms.common.api.PendingResult): a plain
// stand-in, because the Play services host program cannot run here. It holds a ready result and
// hands it to the callback on the main thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
