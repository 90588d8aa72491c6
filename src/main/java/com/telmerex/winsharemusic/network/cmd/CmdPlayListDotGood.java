/*
 * Likes the playlist named by req.playlistId, which callers set on the public request. The
 * playlist comes back as a full PlaylistInfo rather than as a count.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.PlaylistInfo;

/**
 * 点赞歌单
 */
public class CmdPlayListDotGood extends BaseCmd<CmdPlayListDotGood.Res> {
    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String playlistId;

        public Req() {
            super("telmerex.playlist.dotGood");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {

        public PlaylistInfo playlistInfo;
    }
}
