package com.dalsalia.protostar.util;

import com.google.gson.Gson;

/** Gson in and out. fromJson throws JsonSyntaxException on bad JSON; callers that care catch it. */
public class GjsonUtil {
    private static final Gson sGson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }

    public static String GsonString(Object object) {
        return sGson.toJson(object);
    }
}
