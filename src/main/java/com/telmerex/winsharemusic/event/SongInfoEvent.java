/*
 * Reports a success flag for a song id; both fields are final.
 */
package com.telmerex.winsharemusic.event;

/**
 * 歌曲信息事件
 */

public class SongInfoEvent {

    public final boolean success;
    public final String songId;

    public SongInfoEvent(boolean success,String songId) {
        this.success = success;
        this.songId = songId;
    }
}
