/*
 * Requests a withdrawal of money to the bank and account the caller sets on the public req. The
 * reply carries the resulting balance, but Res has no success hook, so the caller must read
 * result.balance itself.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdWithdrawCash extends BaseCmd<CmdWithdrawCash.Res> {
    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public float money;
        public String bank;
        public String bankAccount;

        public Req() {
            super("telmerex.user.withdrawCash");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        public float balance;
    }
}
