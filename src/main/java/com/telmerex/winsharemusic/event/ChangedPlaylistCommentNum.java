/*
 * Pairs a playlist id with its new comment count; the count is held as a string, not a number.
 */
package com.telmerex.winsharemusic.event;

/**
 * 歌单评论状态变化的广播(评论数量)
 */

public class ChangedPlaylistCommentNum {
    public final String playlistId;//歌单id
    public final String commentNum;//评论数量

    public ChangedPlaylistCommentNum(String playlistId, String commentNum) {
        this.playlistId = playlistId;
        this.commentNum = commentNum;
    }
}
