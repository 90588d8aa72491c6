/*
 * Buys a work. Callers fill worksId and priceType on the public req before sending, getRequest
 * returns that same object, and a successful reply carries a productId.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdPurchase extends BaseCmd<CmdPurchase.Res> {

    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseCmd.BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.works.purchase");
        }
        public String worksId;
        public String priceType;
    }

    public static class Res extends BaseCmd.BaseResponse {
        public Result result;
    }

    public static class Result {
        public String productId;
    }
}
