/*
 * Immutable event carrying one playback time, which LeftFragment forwards to its lyric view.
 */
package com.telmerex.winsharemusic.player.NowPlayingActivity;

public class LyricTimeEvent {

    public final int time;

    public LyricTimeEvent(int time) {
        this.time = time;
    }
}
