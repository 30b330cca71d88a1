/*
 * Maps a key-value config reply to an object of the caller's class in an RxJava chain, and throws
 * ServerException with the server's code and description on any nonzero errCode.
 */
package com.dalsalia.protostar.net.rx;

import com.google.gson.Gson;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.net.bean.Result;
import com.dalsalia.protostar.net.exception.ServerException;

import io.reactivex.functions.Function;

/**
 * kv，处理Result<KvBean.DataBean>函数
 */

public class KvResultFunc<R> implements Function<Result<KvBean.DataBean>,R> {
    private static final String TAG = "KvResultFunc";
    private Class<R> clazz;

    public KvResultFunc(Class<R> clazz) {
        this.clazz = clazz;
    }

    @Override
    public R apply(Result<KvBean.DataBean> result) throws Exception {
        if (result.getErrCode() == 0) {
            return new Gson().fromJson(result.getData().val,clazz);
        } else {
            // Either expiry code triggers a token refresh first, and the error still reaches the
            // subscriber.
            if (result.getErrCode() == TransformUtils.TOKEN_EXPIRED || result.getErrCode() == TransformUtils.TOKEN_EXPIRED_2) {
                TransformUtils.refreshToken();
            }
            throw new ServerException(result.getErrCode(), result.getErrDesc());
        }
    }
}
