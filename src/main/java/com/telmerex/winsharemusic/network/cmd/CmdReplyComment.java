/*
 * Replies to a comment on a work. Callers fill worksId, commentId and content on req, which is
 * sent with method code 1. The result returns the work ID, the comment total and a WorksComment.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.WorksComment;

public class CmdReplyComment extends BaseCmd<CmdReplyComment.Res> {

    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    public static class Req extends BaseCmd.BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.works.replyComment");
        }

        public String worksId;
        public String commentId;
        public String content;
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        public String worksId;
        /**
         * Typed as a String, so callers must parse it before using it as a number.
         */
        public String commentTotal;
        public WorksComment comment;
    }
}
