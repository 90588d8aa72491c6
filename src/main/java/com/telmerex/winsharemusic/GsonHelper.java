/*
 * Wraps a single static Gson with default settings so all parsing and serialization share one
 * instance; fromJson and toJson pass straight through, so Gson's own null and error handling
 * applies unchanged.
 */
package com.telmerex.winsharemusic;

import com.google.gson.Gson;

/**
 * One shared Gson for reading server answers and storing objects as JSON.
 */
public class GsonHelper {

    // Gson is thread-safe, so one instance serves every caller.
    private static final Gson gson = new Gson();

    /**
     * Null or empty JSON gives null; malformed JSON throws JsonSyntaxException.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }
}
