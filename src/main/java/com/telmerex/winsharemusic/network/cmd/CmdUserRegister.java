/*
 * Registers with userName, password, recommend and nickName on a plain request, without a token.
 * On success the response logs the returned user in through UserManager, with the returned token
 * and expiry.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.User;
import com.telmerex.winsharemusic.ui.user.UserManager;

public class CmdUserRegister extends BaseCmd<CmdUserRegister.Res> {
    public CmdUserRegister.Req req = new CmdUserRegister.Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseCmd.BaseRequest {
        public Req() {
            super("telmerex.user.register");
        }
        public String userName;
        public String password;
        public String recommend;
        public String nickName;
    }

    public static class Res extends BaseCmd.BaseResponse {
        public CmdUserRegister.Result result;

        @Override
        public void doOnSuccess() {
            // Unlike CmdUserLogin, no playlist fetch follows. A null result throws
            // NullPointerException here.
            UserManager.login(result.user, result.accessToken, result.expiresIn);
        }
    }

    public static class Result {
        public User user;
        public String accessToken;
        public long expiresIn;
    }
}
