package com.dalsalia.protostar.util.okgo;

import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class BeanCallback<T> extends AbsCallback<T> {

    private GsonBeanConverter<T> converter;

    public BeanCallback(Type type) {
        // Conversion reads the response body, so the response is closed only after the converter
        // finishes, including when it throws.
        converter = new GsonBeanConverter<>(type);
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        T data;
        try {
            data = converter.convertResponse(response);
        } finally {
            response.close();
        }

        return data;
    }
}
