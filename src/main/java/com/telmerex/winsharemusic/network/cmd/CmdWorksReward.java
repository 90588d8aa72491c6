/*
 * Sends a reward of money toward a works, with both values set through the constructor and the
 * method code overridden to 1. As with a purchase, the reply holds only a productId, which the
 * caller must read from result.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdWorksReward extends BaseCmd<CmdWorksReward.Res> {
    private Req req = new Req();

    public CmdWorksReward(String worksId, float money) {
        req.worksId = worksId;
        req.money = money;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String worksId;
        /**
         * Kept as a float and serialized as given, with no rounding applied here, unlike the
         * formatted prices in the privilege command.
         */
        public float money;

        public Req() {
            super("telmerex.works.reward");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        public String productId;
    }
}
