// Stand-in for the OkGo HTTP library: callback of an asynchronous request; it also converts the raw answer.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> implements Converter<T> {

    /** Called on the main thread with the converted body. */
    public abstract void onSuccess(Response<T> response);

    /** Called on the main thread when the request, the HTTP status or the conversion failed. */
    public void onError(Response<T> response) {
        Throwable e = response.getException();
        Log.w("OkGo", "request failed: " + (e == null ? "" : e.toString()));
    }
}
