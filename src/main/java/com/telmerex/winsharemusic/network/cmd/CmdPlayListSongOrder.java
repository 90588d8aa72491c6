/*
 * Sends a new song order for req.playlistId as req.songIds. The reply is a bare BaseResponse, and
 * getMethod is inherited.
 */
package com.telmerex.winsharemusic.network.cmd;

/**
 * 歌单作品排序
 */
public class CmdPlayListSongOrder extends BaseCmd<BaseCmd.BaseResponse> {
    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String playlistId;
        /**
         * The order of the IDs inside this one String is what carries the new ordering.
         */
        public String songIds;

        public Req() {
            super("telmerex.playlist.songOrder");
        }
    }
}
