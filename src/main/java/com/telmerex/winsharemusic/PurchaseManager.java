/*
 * Keeps a process-wide in-memory map of arbitrary data, keyed by work id, song and module joined
 * with "@". Nothing is ever evicted.
 */
package com.telmerex.winsharemusic;

import java.util.HashMap;

public class PurchaseManager {
    private static HashMap<String, Object> cache = new HashMap<>();

    public static Object get(String worksId, String song, String module) {
        return cache.get(buildKey(worksId, song, module));
    }

    /**
     * HashMap allows null values, so a key stored with null data is reported here as present even
     * though get returns null.
     */
    public static boolean contains(String worksId, String song, String module) {
        return cache.containsKey(buildKey(worksId, song, module));
    }

    public static void put(String worksId, String song, String module, Object data) {
        cache.put(buildKey(worksId, song, module), data);
    }

    /**
     * Example: ("12", "intro", "lyrics") gives "12@intro@lyrics"; a null part is appended as the
     * text "null".
     */
    private static String buildKey(String worksId, String song, String module) {
        StringBuilder sb = new StringBuilder();
        sb.append(worksId).append("@").append(song).append("@").append(module);
        return sb.toString();
    }
}
