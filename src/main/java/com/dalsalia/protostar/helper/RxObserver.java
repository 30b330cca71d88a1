package com.dalsalia.protostar.helper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer that hands each item to {@link #_onNext} and an error, as a message, to
 * {@link #_onError}.
 */
public abstract class RxObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        String msg = e.getMessage();
        _onError(msg == null ? e.getClass().getSimpleName() : msg);
    }

    @Override
    public void onComplete() {
    }

    public abstract void _onNext(T t);

    public abstract void _onError(String msg);
}
