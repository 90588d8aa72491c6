/*
 * Fetches income totals. getRequest builds a fresh user-ID-and-token request on each call, with no
 * extra fields. The result lists the total beside the auth, download, source-picture and reward
 * amounts, all as floats.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdUserIncomeMoney extends BaseCmd<CmdUserIncomeMoney.Res> {

    @Override
    public BaseRequest getRequest() {
        return new BaseCmd.BaseRequestUserIDAndToken("telmerex.user.incomeMoney");
    }

    public static class Res extends BaseCmd.BaseResponse {
        public Result result;
    }

    public static class Result {
        public float totalIncomeMoney;        // 总收入
        public float authIncomeMoney;         // 授权收入
        public float downloadIncomeMoney;     // 下载收入
        public float sourcePictureIncomeMoney;     // 原片收入
        public float rewardIncomeMoney;       // 打赏收入
    }
}
