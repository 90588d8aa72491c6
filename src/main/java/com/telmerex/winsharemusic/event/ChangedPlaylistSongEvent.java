/*
 * Describes songs added to or removed from a playlist, built either from a JSON array of songs or
 * from a ready list. The JSON constructor decodes with Gson only for adds, so songs stays null for
 * removals or for empty JSON.
 */
package com.telmerex.winsharemusic.event;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmerex.winsharemusic.network.dataType.PlaylistInfo;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;

import java.util.List;

/**
 * 歌单状态变更广播(包含添加歌单和删除歌单)
 */

public class ChangedPlaylistSongEvent {
    public static final int TYPE_ADD = 0; //添加歌曲到歌单
    public static final int TYPE_REMOVE = 1;//从歌单删除歌曲
    public final int type;//状态
    public final String json;
    public final PlaylistInfo playlist;//歌单
    public List<SimpleWorks> songs = null;

    public ChangedPlaylistSongEvent(int type, PlaylistInfo playlist, String json) {
        this.playlist = playlist;
        this.type = type;
        this.json = json;
        // For example, TYPE_REMOVE with a non-empty string keeps songs null, while malformed JSON
        // on an add makes Gson throw from this constructor.
        if (type == TYPE_ADD && !TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            songs = gson.fromJson(json, new TypeToken<List<SimpleWorks>>() {
            }.getType());
        }
    }

    public ChangedPlaylistSongEvent(int type, PlaylistInfo playlist, List<SimpleWorks> songs) {
        this.playlist = playlist;
        this.type = type;
        // json is set to an empty string so it is never null on this path.
        this.json = "";
        this.songs = songs;
    }
}
