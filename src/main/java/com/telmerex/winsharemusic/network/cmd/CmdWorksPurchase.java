/*
 * Starts a purchase of one works at the price type given to the constructor. The reply returns
 * only a productId. Res has no success hook, so the caller must read it from result.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdWorksPurchase extends BaseCmd<CmdWorksPurchase.Res> {
    private Req req = new Req();

    public CmdWorksPurchase(String worksId, String priceType) {
        req.worksId = worksId;
        req.priceType = priceType;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String worksId;
        public String priceType;

        public Req() {
            super("telmerex.works.purchase");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        public String productId;
    }
}
