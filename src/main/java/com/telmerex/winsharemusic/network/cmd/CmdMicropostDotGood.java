/*
 * Sends the like or unlike call for a post: callers set req.micropostId on the shared Req,
 * getMethod returns 1 in place of the base value, and Res.result gives back the post as a
 * Micropost.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.Micropost;

/**
 * 点赞
 * 取消点赞
 */
public class CmdMicropostDotGood extends BaseCmd<CmdMicropostDotGood.Res>{

    public Req req = new Req();

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken{
        public String micropostId;

        public Req() {
            super("telmerex.micropost.dotGood");
        }
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        public Micropost micropost;
    }
}
