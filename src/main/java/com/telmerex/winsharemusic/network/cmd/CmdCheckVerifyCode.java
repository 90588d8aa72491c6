/*
 * Checks a verification code for a phone number, by POST. Req extends BaseRequestToken, so only an
 * access token is sent, with no user ID.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdCheckVerifyCode extends BaseCmd<BaseCmd.BaseResponse> {

    public Req req = new Req();

    public static class Req extends BaseRequestToken {
        public Req() {
            super("telmerex.commons.checkVerifyCode");
        }

        public String verifyCode; // 验证码
        public String codeType; // 验证码类型（用户注册：userReg，找回密码：restPWD）
        public String phone; // 手机号码
    }

    protected int getMethod() {
        return METHOD_POST;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }
}
