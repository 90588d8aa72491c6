/*
 * Asks whether a like on a post exists: callers set req.micropostId on the shared Req, getRequest
 * returns it, and Res.result answers in isDotGood.
 */
package com.telmerex.winsharemusic.network.cmd;

/**
 *   查询点赞是否存在
 */
public class CmdMicropostIsDotGood extends BaseCmd<CmdMicropostIsDotGood.Res>{

    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String micropostId;

        public Req() {
            super("telmerex.micropost.isDotGood");
        }
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        /**
         * A boxed Boolean, so it can be null; unboxing it directly would then throw.
         */
        public Boolean isDotGood;
    }
}
