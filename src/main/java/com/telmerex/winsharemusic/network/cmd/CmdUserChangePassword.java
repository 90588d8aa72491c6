/*
 * Sends a phone number and a password on a token-only request with method code 1; only the base
 * response is returned.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdUserChangePassword extends BaseCmd<BaseCmd.BaseResponse> {
    public Req req = new Req();

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseCmd.BaseRequestToken {
        public Req() {
            super("telmerex.user.changePassword");
        }
        public String phone;
        public String password;
    }

}
