package com.dalsalia.protostar.net.rx;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for callers that only care about the result; errors are only logged.
 */
public abstract class SuccessObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        Log.w("SuccessObserver", "request failed: " + e);
    }

    @Override
    public void onComplete() {
    }
}
