/*
 * Carries a single flag telling whether playback is now running.
 */
package com.telmerex.winsharemusic.event;

/**
 * 微型播放事件
 */

public class MiniPlayEvent {
    public final boolean playing;

    public MiniPlayEvent(boolean playing) {
        this.playing = playing;
    }
}
