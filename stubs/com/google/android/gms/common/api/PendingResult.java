/*
 * Stand-in for Google Play services: a call whose result await() gives at once; with a callback,
 * the call runs later on the main looper, after the calls made before it, and calls back there.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public class PendingResult<R extends Result> {

    private final Supplier<R> call;

    public PendingResult(Supplier<R> call) {
        this.call = call;
    }

    public R await() {
        return call.get();
    }

    public R await(long time, TimeUnit unit) {
        return call.get();
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(call.get()));
    }
}
