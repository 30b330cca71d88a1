/*
 * Adapts an RxJava Observer so that every emitted item, whatever its value, triggers the
 * subclass's run(), while errors only print their stack trace.
 */
package com.dalsalia.protostar.helper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class AppSimpleObserver implements Observer<Object> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        run();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {

    }

    public abstract void run();
}
