/*
 * Turns an OkGo response body into an object of the type given at construction, parsing the JSON
 * character stream with one shared Gson.
 */
package com.dalsalia.protostar.util.okgo;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkGo converter that parses the JSON body into the given type with Gson.
 */
public class GsonBeanConverter<T> implements Converter<T> {
    private static final Gson GSON = new Gson();
    private final Type mType;

    public GsonBeanConverter(Type type) {
        mType = type;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        T data = GSON.fromJson(body.charStream(), mType);
        // Gson gives null for an empty body, so that becomes a parse error rather than a null
        // result.
        if (data == null) {
            throw new JsonParseException("empty body");
        }
        return data;
    }
}
