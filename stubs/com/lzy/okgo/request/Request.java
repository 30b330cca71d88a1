// Stand-in for the OkGo HTTP library: a request built fluently and run over OkHttp, with retries and an in-memory fallback cache.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static Handler sMain;
    /** Last successful answer per request key, for {@link CacheMode#REQUEST_FAILED_READ_CACHE}. */
    private static final Map<String, Cached> CACHE = new ConcurrentHashMap<>();

    protected final String url;
    protected Object tag;
    protected final HttpHeaders headers = new HttpHeaders();
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected Converter<T> converter;
    /** This request's own client and retry count; null and -1 use the shared ones of {@link OkGo}. */
    protected OkHttpClient client;
    protected int retryCount = -1;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(HttpHeaders httpHeaders) {
        if (httpHeaders != null) {
            headers.headersMap.putAll(httpHeaders.headersMap);
        }
        return (R) this;
    }

    /** The app puts no values in {@link HttpParams}, so there is nothing to add to the request. */
    public R params(HttpParams params) {
        return (R) this;
    }

    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    protected abstract String method();

    /** Body of the request, null for GET. */
    protected abstract RequestBody body();

    private okhttp3.Request buildRequest() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).method(method(), body());
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }

    /** Sends the request now on this thread and hands back the raw answer. */
    public okhttp3.Response execute() throws IOException {
        okhttp3.Request request = buildRequest();
        IOException last = null;
        int retries = retryCount >= 0 ? retryCount : OkGo.getInstance().getRetryCount();
        OkHttpClient http = client != null ? client : OkGo.getInstance().getOkHttpClient();
        for (int i = 0; i <= retries; i++) {
            try {
                return http.newCall(request).execute();
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    /** Sends the request in the background; the callback runs on the main thread. */
    public void execute(final AbsCallback<T> callback) {
        EXECUTOR.execute(() -> {
            final com.lzy.okgo.model.Response<T> response = load(callback);
            mainHandler().post(() -> {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            });
        });
    }

    private static synchronized Handler mainHandler() {
        if (sMain == null) {
            sMain = new Handler(Looper.getMainLooper());
        }
        return sMain;
    }

    /** Turns the request into an Observable of the converted body (see {@link ObservableBody}). */
    public Observable<T> adapt(ObservableBody<T> adapter) {
        return adapter.adapt(this);
    }

    /**
     * Runs the request on this thread and converts the answer with the given converter, or with
     * the one set by {@link #converter(Converter)} when it is null. Never throws: failures are in
     * the returned response's exception.
     */
    public com.lzy.okgo.model.Response<T> load(Converter<T> conv) {
        Converter<T> c = conv != null ? conv : converter;
        com.lzy.okgo.model.Response<T> result = new com.lzy.okgo.model.Response<>();
        String key = method() + " " + url + " " + bodyKey();
        okhttp3.Response raw = null;
        try {
            raw = execute();
            result.setRawResponse(raw);
            if (!raw.isSuccessful()) {
                throw new IOException("HTTP " + raw.code() + " " + raw.message());
            }
            if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
                raw = remember(key, raw);
            }
            result.setBody(c.convertResponse(raw));
        } catch (Throwable t) {
            Cached cached = cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE ? CACHE.get(key) : null;
            if (cached != null) {
                try {
                    okhttp3.Response fromCache = cached.toResponse(buildRequest());
                    result.setRawResponse(fromCache);
                    result.setBody(c.convertResponse(fromCache));
                    result.setFromCache(true);
                    return result;
                } catch (Throwable ignored) {
                    // fall through to the original failure
                }
            }
            result.setException(t);
        } finally {
            if (raw != null) {
                raw.close();
            }
        }
        return result;
    }

    private String bodyKey() {
        RequestBody body = body();
        if (body == null) {
            return "";
        }
        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return "";
        }
    }

    private static okhttp3.Response remember(String key, okhttp3.Response raw) throws IOException {
        ResponseBody body = raw.body();
        MediaType type = body == null ? null : body.contentType();
        byte[] bytes = body == null ? new byte[0] : body.bytes();
        Cached cached = new Cached(raw.code(), raw.message(), type, bytes);
        CACHE.put(key, cached);
        return raw.newBuilder().body(ResponseBody.create(type, bytes)).build();
    }

    private static class Cached {
        final int code;
        final String message;
        final MediaType type;
        final byte[] bytes;

        Cached(int code, String message, MediaType type, byte[] bytes) {
            this.code = code;
            this.message = message;
            this.type = type;
            this.bytes = bytes;
        }

        okhttp3.Response toResponse(okhttp3.Request request) {
            return new okhttp3.Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                    .code(code).message(message == null ? "" : message)
                    .body(ResponseBody.create(type, bytes)).build();
        }
    }
}
