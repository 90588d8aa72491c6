package com.telmerex.winsharemusic.network.cmd;

/**
 *   获取版权
 */
public class CmdGetWorksAuth extends BaseCmd<CmdGetWorksAuth.Res>{

    private Req req = new Req();

    /**
     * workId is fixed at construction, since req is private.
     */
    public CmdGetWorksAuth(String workId) {
        req.workId = workId;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    public static class Req extends BaseRequestUserIDAndToken{
        public String workId;

        public Req() {
            super("telmerex.works.getWorksAuth");
        }
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        /**
         * price is a String; requirePurchase is a plain boolean, so it reads false when not set.
         */
        public String price;
        public boolean requirePurchase;
    }

}
