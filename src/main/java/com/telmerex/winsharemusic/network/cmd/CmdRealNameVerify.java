/*
 * Sends a realName, idCard and verifyImage on a user-ID-and-token request with method code 1, and
 * expects only the base response, with no result payload.
 */
package com.telmerex.winsharemusic.network.cmd;

/**
 * 实名认证
 */
public class CmdRealNameVerify extends BaseCmd<BaseCmd.BaseResponse> {
    public Req req = new Req();

    @Override
    protected int getMethod() {
        // Method code 1, the same value the upload, reply and release commands here use.
        return 1;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }



    public static class Req extends BaseCmd.BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.user.realNameVerify");
        }
        public String realName;
        public String idCard;
        public String verifyImage;
    }

}
