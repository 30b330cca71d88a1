package com.dalsalia.protostar.net.rx;

import com.dalsalia.protostar.net.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer whose errors arrive as {@link ApiException} through {@link #onError(ApiException)}.
 * Subclasses write onNext and onError(ApiException); onSubscribe and onComplete may be overridden.
 */
public abstract class ExceptionObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        onError(ApiException.handle(e));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onError(ApiException ex);
}
