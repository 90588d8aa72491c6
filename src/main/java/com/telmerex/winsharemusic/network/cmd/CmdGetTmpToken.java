package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.ui.user.UserManager;

/**
 *   获取Token凭证,以及过期时间
 */
public class CmdGetTmpToken extends BaseCmd<CmdGetTmpToken.Response>{

    @Override
    public BaseRequest getRequest() {
        return new Request();
    }

    public static class Request extends BaseRequest{
        public Request() {
            super("telmerex.user.getTmpToken");
        }
    }

    public static class Response extends BaseResponse{
        public Result result;

        /**
         * result must be non-null here; the token and expiresIn go to UserManager.login with null
         * as the first argument, unless a login has landed while this token was on its way.
         */
        @Override
        public void doOnSuccess() {
            //保存临时Token
            if (!UserManager.isLoggedIn())
                UserManager.login(null, result.accessToken, result.expiresIn);
        }
    }

    public static class Result{
        public String accessToken;  //token
        public long expiresIn;      //过期时间
    }
}
