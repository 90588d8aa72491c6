/*
 * Requests a verification code for a phone. Callers set phone and codeType on req, and only the
 * base response comes back.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdSendVerifyCode extends BaseCmd<BaseCmd.BaseResponse> {
    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseCmd.BaseRequestToken {
        public Req() {
            super("telmerex.commons.sendVerifyCode");
        }
        public String phone;
        public String codeType;
    }
}
