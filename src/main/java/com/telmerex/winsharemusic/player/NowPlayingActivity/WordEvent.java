/*
 * EventBus message carrying a single untyped payload.
 */
package com.telmerex.winsharemusic.player.NowPlayingActivity;

public class WordEvent {
    public Object payload;

    public WordEvent(Object payload) {
        this.payload = payload;
    }
}
