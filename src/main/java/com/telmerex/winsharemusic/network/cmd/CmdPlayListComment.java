/*
 * Comments on a playlist, with playlistId and content set on the public request. It sends the same
 * identifier as CmdPlayListAddComment, but it keeps BaseCmd's getMethod and reads the reply as a
 * whole PlaylistInfo.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.PlaylistInfo;

/**
 * 评论歌单
 */
public class CmdPlayListComment extends BaseCmd<CmdPlayListComment.Res> {
    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String playlistId;
        public String content;

        public Req() {
            super("telmerex.playlist.comment");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {

        public PlaylistInfo playlistInfo;
    }
}
