/*
 * Deletes one playlist comment by the ID given to the constructor. getMethod returns 1, and a
 * successful reply carries the comment total as the server returns it.
 */
package com.telmerex.winsharemusic.network.cmd;

/**
 * 删除歌单评论
 */
public class CmdPlayListCommentDelete extends BaseCmd<CmdPlayListCommentDelete.Res> {
    private Req req = new Req();

    public CmdPlayListCommentDelete(String id) {
        this.req.commentId = id;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String commentId;

        public Req() {
            super("telmerex.playlist.deleteComment");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        /**
         * This is a String, so callers that treat it as a count must parse it first.
         */
        public String commentTotal;
    }
}
