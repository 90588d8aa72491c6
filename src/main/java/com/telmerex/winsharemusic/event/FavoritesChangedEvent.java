/*
 * A single shared instance with no state, created eagerly. The private constructor forces callers
 * through getInstance, so every post reuses one object.
 */
package com.telmerex.winsharemusic.event;

/**
 * 收藏事件
 */

public class FavoritesChangedEvent {

    private static FavoritesChangedEvent instance = new FavoritesChangedEvent();

    private FavoritesChangedEvent() {
    }

    public static FavoritesChangedEvent getInstance() {
        return instance;
    }
}
