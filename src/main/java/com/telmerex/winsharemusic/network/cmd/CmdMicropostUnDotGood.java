/*
 * Withdraws a like from the micropost named by req.micropostId. The reply's result.dotGoodCount is
 * the count as the server returns it, so it can be shown without a second request.
 */
package com.telmerex.winsharemusic.network.cmd;

/**
 * 取消动态点赞
 */
public class CmdMicropostUnDotGood extends BaseCmd<CmdMicropostUnDotGood.Res> {
    public Req req = new Req();

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }


    public static class Req extends BaseRequestUserIDAndToken {

        public String micropostId;

        public Req() {
            super("telmerex.micropost.undotGood");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {

        /**
         * This is a primitive int, so it reads 0 when decoding never assigns it, never null.
         */
        public int dotGoodCount ;

    }

}
