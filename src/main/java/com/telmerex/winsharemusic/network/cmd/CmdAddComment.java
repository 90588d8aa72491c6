/*
 * Posts a comment on a work and returns the updated comment total and the new comment. The caller
 * fills req before sending.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.WorksComment;

/**
 * 添加评论
 */
public class CmdAddComment extends BaseCmd<CmdAddComment.Res> {

    public Req req = new Req();

    public static class Req extends BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.works.comment");
        }

        public String worksId; // 作品ID
        public String content; // 评论内容
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        public String commentTotal; // 评论总数
        public WorksComment comment; // 评论信息
        public String worksId; // 作品ID
    }

    protected int getMethod() {
        return METHOD_POST;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

}
