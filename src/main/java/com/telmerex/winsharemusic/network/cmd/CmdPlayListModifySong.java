/*
 * Adds songs to or removes them from a playlist. Callers set mode, playlistId and songIds on the
 * public request, and the reply returns the playlist as a PlaylistInfo.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.PlaylistInfo;

/**
 * 修改歌单（歌单内的作品）
 */
public class CmdPlayListModifySong extends BaseCmd<CmdPlayListModifySong.Res> {
    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        /**
         * Add:添加
         * Del：删除
         * */
        public String mode;
        public String playlistId;
        public String songIds;

        public Req() {
            super("telmerex.playlist.modifySong");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {

        public PlaylistInfo playlistInfo;
    }

    /**
     * These are the values for Req.mode, spelled as the mode field's comment lists them; pass one
     * of them rather than a literal.
     */
    public static final String MODE_ADD = "Add";
    public static final String MODE_DEL = "Del";
}
