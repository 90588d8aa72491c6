/*
 * Event bus message whose type is one of the three TYPE_ constants. It carries optional text and a
 * payload that song-change receivers cast to SongInfo.
 */
package com.telmerex.winsharemusic.player.NowPlayingActivity;

public class PlayingEvent {
    public static final int TYPE_START = 0;
    public static final int TYPE_SONG_CHANGED = 1;
    public static final int TYPE_STOP = 2;

    public int type;
    public String message;
    public Object data;


    public PlayingEvent(int type, String message, Object data) {
        this.type = type;
        this.message = message;
        this.data = data;
    }
}
