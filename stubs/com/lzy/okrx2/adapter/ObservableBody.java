// Stand-in for OkRx2 (OkGo's RxJava 2 adapter): runs an OkGo request when subscribed and emits its converted body.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

import io.reactivex.Observable;

public class ObservableBody<T> {

    /** Each subscription sends the request again, on the subscribing thread. */
    public Observable<T> adapt(final Request<T, ?> request) {
        return Observable.fromCallable(() -> {
            Response<T> response = request.load(null);
            if (!response.isSuccessful()) {
                Throwable e = response.getException();
                throw e instanceof Exception ? (Exception) e : new RuntimeException(e);
            }
            if (response.body() == null) {
                throw new NullPointerException("converted body is null");
            }
            return response.body();
        });
    }
}
