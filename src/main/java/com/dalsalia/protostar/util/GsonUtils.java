package com.dalsalia.protostar.util;

import com.google.gson.Gson;

/** Gson in and out; bad JSON reads as null instead of throwing. */
public class GsonUtils {
    private static final Gson sGson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return sGson.fromJson(json, clazz);
        } catch (Exception e) {
            L.e("GsonUtils", "fromJson failed: ", json, e);
            return null;
        }
    }

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }
}
