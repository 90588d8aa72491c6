/*
 * Adds a comment to a playlist. Callers set playlistId and content on the public request, and
 * getMethod returns 1. The reply returns the new WorksComment and the playlist's comment total,
 * under the same identifier that CmdPlayListComment sends.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.WorksComment;

/**
 * 添加歌单评论
 */
public class CmdPlayListAddComment extends BaseCmd<CmdPlayListAddComment.Res> {
    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    @Override
    protected int getMethod() {
        return 1;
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

        public String playlistId;
        public WorksComment comment;
        /**
         * This is a String, not a number; parse it before doing arithmetic.
         */
        public String commentTotal;
    }
}
