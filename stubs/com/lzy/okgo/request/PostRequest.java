// Stand-in for the OkGo HTTP library: a POST request with a JSON body.
package com.lzy.okgo.request;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private String mJson = "";

    public PostRequest(String url) {
        super(url);
    }

    /** Sends the given text as the JSON body. */
    public PostRequest<T> upJson(String json) {
        mJson = json == null ? "" : json;
        return this;
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    protected RequestBody body() {
        return RequestBody.create(JSON, mJson);
    }
}
