/*
 * Requests one page of income details. The constructor sets the page on a user-ID-and-token
 * request, and getRequest returns it. The result holds a page number with an array of detail
 * items.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdUserIncomeMoneyDetail extends BaseCmd<CmdUserIncomeMoneyDetail.Res> {
    private Req req = new Req();

    public CmdUserIncomeMoneyDetail(int page) {
        req.page = page;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseCmd.BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.user.incomeMoneyDetail");
        }
        public int page;
    }

    public static class Res extends BaseCmd.BaseResponse {
        public Result result;
    }

    public static class Result {
        public int page;
        /**
         * Unlike the bill detail result, no total comes with this array.
         */
        public DetailItem[] incomeDetails;
    }

    public static class DetailItem {
        public String incomeType;     // 收入类型
        public String worksId;        // 作品id
        public String worksName;      // 作品名字
        public String worksImage;     // 作品图像
        public String incomeTime;     // 收入时间
        /**
         * Float amount; round or format it before showing it.
         */
        public float incomeMoney;     // 收入金额
    }
}
