/*
 * Requests one page of bill details. The constructor sets the page on a user-ID-and-token request.
 * The result holds a page number, an array of bill items and a float total.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdUserBillMoneyDetail extends BaseCmd<CmdUserBillMoneyDetail.Res> {

    private Req req = new Req();

    public CmdUserBillMoneyDetail(int page) {
        req.page = page;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseCmd.BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.user.billMoneyDetail");
        }
        public int page;
    }

    public static class Res extends BaseCmd.BaseResponse {
        public Result result;
    }

    public static class Result {
        public int page;
        public Item[] billDetails;
        /**
         * Float amounts carry rounding error; for example, 0.1f + 0.2f is not exactly 0.3f. Format
         * them before display.
         */
        public float total;
    }

    /**
     * Same fields as CmdUserIncomeMoneyDetail.DetailItem, but a separate type.
     */
    public static class Item {
        public String incomeType;     // 收入类型
        public String worksId;        // 作品id
        public String worksName;      // 作品名字
        public String worksImage;     // 作品图像
        public String incomeTime;     // 收入时间
        public float incomeMoney;     // 收入金额
    }
}
