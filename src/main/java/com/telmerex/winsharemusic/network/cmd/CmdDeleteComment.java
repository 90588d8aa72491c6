/*
 * Asks the server to delete one comment: callers set req.commentId on the shared Req, getRequest
 * returns that Req, and Res.result reports the comment total.
 */
package com.telmerex.winsharemusic.network.cmd;

/**
 *   删除评论
 */
public class CmdDeleteComment extends BaseCmd<CmdDeleteComment.Res>{
    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    public static class Req extends BaseRequestUserIDAndToken{
        public String commentId;

        public Req() {
            super("telmerex.works.deleteComment");
        }
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        /**
         * Kept as a string, not a number.
         */
        public String commentTotal;
    }
}
