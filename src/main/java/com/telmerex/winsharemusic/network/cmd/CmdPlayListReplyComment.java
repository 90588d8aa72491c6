/*
 * Replies to an existing playlist comment: commentId picks the comment being answered, playlistId
 * the playlist and content the text. getMethod returns 1, and the reply has the same shape as
 * CmdPlayListAddComment's.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.WorksComment;

/**
 * 回复歌单评论
 */
public class CmdPlayListReplyComment extends BaseCmd<CmdPlayListReplyComment.Res> {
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
        public String commentId;
        public String content;

        public Req() {
            super("telmerex.playlist.replyComment");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {

        public String playlistId;
        public WorksComment comment;
        /**
         * This is a String like the other commentTotal fields here, so parse it before arithmetic.
         */
        public String commentTotal;
    }
}
