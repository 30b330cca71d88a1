/*
 * Supplies RxJava transformers that inspect each raw response before subscribers see it, each
 * applied through flatMap. The no-argument handleResult parses the item's toString() as a
 * TestBean. It passes the item on unchanged when error_code is 0 and otherwise fails the stream
 * with a "TOKENCLOSE" exception. The class-based overloads parse each item into the given
 * RBResponse subclass, using the presenter's getJson when a presenter is given, and emit the
 * parsed bean cast to the caller's type T.
 */
package com.dalsalia.protostar.helper;

import android.util.Log;

import com.google.gson.Gson;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.bean.TestBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.util.GjsonUtil;
import com.dalsalia.protostar.util.L;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class RxResultHelper {

    private static final int RESPONSE_SUCCESS_CODE = 0;
    private static final int RESPONSE_ERROR_CODE   = -1;

    /**
     * 异常捕获，转换模式
     *
     * @param <T> 传入数据模式
     * @return 转换处理
     */
    public static <T> ObservableTransformer<T, T> handleResult() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                return observable.flatMap(new Function<T, Observable<T>>() {
                    @Override
                    public Observable<T> apply(T tResponseData) throws Exception {
                        Log.e("resultHandleResult", "tResponseData:" + tResponseData);
                        TestBean baseEntity = GjsonUtil
                                .fromJson(tResponseData.toString(), TestBean.class);
                        // Only error_code 0 passes. For example, a response whose JSON has
                        // error_code 1 becomes an error, and that error ends the whole stream.
                        if (baseEntity.getError_code() == RESPONSE_SUCCESS_CODE) {
                            return Observable.just(tResponseData);
                        } else {
                            return Observable.error(new Exception("TOKENCLOSE"));
                        }
                    }
                });
            }
        };
    }

    /**
     * Same as the three-argument overload with requestcode 0.
     */
    public static <T1, T extends RBResponse> ObservableTransformer<T1, T> handleResult(final Class
<? extends RBResponse> response, final BasePresenter
                                                                                           presenter) {
        return handleResult(response, presenter, 0);
    }

    /**
     * @param requestcode 请求编码，用于debug查找
     * @param <T1>        每个请求返回的泛型参数
     * @param <T>         自己定义的json对象
     */
    public static <T1, T extends RBResponse> ObservableTransformer<T1, T> handleResult(final Class
<? extends RBResponse> response, final BasePresenter
                                                                                               presenter, final int requestcode) {
        return new ObservableTransformer<T1, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T1> observable) {
                return observable.flatMap(new Function<T1, Observable<T>>() {
                    @Override
                    public Observable<T> apply(T1 responseData) throws Exception {
                        RBResponse bean = null;
                        final Gson gson = new Gson();
                        L.d("result1",
                                "requestcode:" + requestcode + " " + System.currentTimeMillis() + " " +
                                        responseData);
                        // Both branches parse the same text into the same target class. Only the
                        // parser differs: the presenter's or the shared GjsonUtil.
                        if (presenter != null) {
                            bean = presenter.getJson(responseData.toString(), response);
                        } else {
                            bean = GjsonUtil.fromJson(responseData.toString(), response);
                        }
                        // If parsing yields null, this call throws, and flatMap delivers that
                        // exception to the subscriber as a stream error.
                        bean.getErrCode();
                        // Because of erasure the cast to T is unchecked. The response argument
                        // must be T's class or a subclass of it, otherwise a mismatch fails only
                        // where the subscriber uses the item.
                        return Observable.just((T) bean);
                    }
                });
            }
        };
    }
}
