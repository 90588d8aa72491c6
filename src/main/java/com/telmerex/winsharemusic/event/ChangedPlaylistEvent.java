/*
 * Carries a change code and the playlist it concerns; both fields are final and set only by the
 * constructor, so neither changes after the event is posted.
 */
package com.telmerex.winsharemusic.event;

import com.telmerex.winsharemusic.network.dataType.PlaylistInfo;

/**
 * 歌单变更广播(新建歌单、删除歌单、修改歌单)
 */

public class ChangedPlaylistEvent {
    /**
     * 0 新建歌单, 1 删除歌单, 2 修改歌单(名称、描述、封面、点赞、评论数)
     */
    public final int type;//状态
    /**
     * May be null: a delete of several playlists at once carries no single playlist.
     */
    public final PlaylistInfo playlist;//歌单

    public ChangedPlaylistEvent(int type, PlaylistInfo playlist) {
        this.type = type;
        this.playlist = playlist;
    }
}
