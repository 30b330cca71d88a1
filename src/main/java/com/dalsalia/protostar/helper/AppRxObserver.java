package com.dalsalia.protostar.helper;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer with empty onSubscribe and onComplete; an error is logged unless a subclass handles it.
 */
public abstract class AppRxObserver<T> implements Observer<T> {
    private static final String TAG = "AppRxObserver";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        Log.w(TAG, "onError: " + e, e);
    }

    @Override
    public void onComplete() {
    }
}
