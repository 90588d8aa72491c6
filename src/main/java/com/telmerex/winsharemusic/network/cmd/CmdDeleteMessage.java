/*
 * Deletes a home-page message: callers set req.commentId on the shared Req, getRequest returns it,
 * and the reply is read as a plain BaseResponse with no result.
 */
package com.telmerex.winsharemusic.network.cmd;

/**
 *   删除首页的消息
 */
public class CmdDeleteMessage extends BaseCmd<BaseCmd.BaseResponse>{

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
            super("telmerex.micropost.deleteMessage");
        }
    }
}
