package com.dalsalia.protostar.net.rx;

import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.net.bean.Result;
import com.dalsalia.protostar.net.exception.ServerException;
import com.dalsalia.protostar.util.HttpMgr;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.ObservableTransformer;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Transformers for the request chains: work on an io thread, results on the main thread, and
 * server replies with a non-zero errCode turned into {@link ServerException}.
 */
public class TransformUtils {
    /** errCodes that mean the access token has expired. */
    public static final int TOKEN_EXPIRED = 1003;
    public static final int TOKEN_EXPIRED_2 = 80003;

    /** io thread, then main thread. */
    public static <T> ObservableTransformer<T, T> defaultSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** Same as {@link #defaultSchedulers()}, for chains that are not requests. */
    public static <T> ObservableTransformer<T, T> asyncUI() {
        return defaultSchedulers();
    }

    /** Unwraps {@link Result#getData()}; a non-zero errCode or a missing data becomes an error. */
    public static <T> ObservableTransformer<Result<T>, T> dataSchedulers() {
        return upstream -> upstream.map(result -> {
            if (result.getErrCode() != 0) {
                throw serverError(result.getErrCode(), result.getErrDesc());
            }
            if (result.getData() == null) {
                throw new ServerException(result.getErrCode(), "data is null");
            }
            return result.getData();
        }).compose(TransformUtils.<T>defaultSchedulers());
    }

    /** Checks the errCode of a JSON reply (a missing errCode counts as 0). */
    public static ObservableTransformer<JsonObject, JsonObject> jsonSchedulers() {
        return upstream -> upstream.map(json -> {
            JsonElement code = json.get("errCode");
            if (code != null && code.isJsonPrimitive() && code.getAsInt() != 0) {
                JsonElement desc = json.get("errDesc");
                throw serverError(code.getAsInt(), desc == null || desc.isJsonNull() ? "" : desc.getAsString());
            }
            return json;
        }).compose(TransformUtils.<JsonObject>defaultSchedulers());
    }

    /** Parses the kv value of a reply into the given class (see {@link KvResultFunc}). */
    public static <R> ObservableTransformer<Result<KvBean.DataBean>, R> kvSchedulers(Class<R> clazz) {
        return upstream -> upstream.map(new KvResultFunc<>(clazz)).compose(TransformUtils.<R>defaultSchedulers());
    }

    /** io thread, then main thread. */
    public static <T> SingleTransformer<T, T> singleAsyncUI() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** computation thread, then main thread. */
    public static <T> SingleTransformer<T, T> singleComputeUI() {
        return upstream -> upstream.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Starts a token refresh of the current user (ignored while one is running). */
    public static void refreshToken() {
        HttpMgr.getInstance().requestRefreshToken(null);
    }

    private static ServerException serverError(int code, String desc) {
        if (code == TOKEN_EXPIRED || code == TOKEN_EXPIRED_2) {
            refreshToken();
        }
        return new ServerException(code, desc);
    }
}
