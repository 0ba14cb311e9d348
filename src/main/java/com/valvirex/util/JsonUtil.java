package com.valvirex.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON conversion through one shared Gson.
 */
public final class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** Returns null for empty or "null" text; throws when the text is not valid JSON for the type. */
    public static <T> T toObject(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** As toObject(String, Class), for a generic type such as one from a Gson TypeToken. */
    public static Object toObject(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
