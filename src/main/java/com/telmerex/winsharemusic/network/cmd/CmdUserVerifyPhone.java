/*
 * Submits a phone number and password for the signed-in user under the verifyPhone action. On
 * success it stores the returned user in UserManager, as the profile update does. getMethod is not
 * overridden, so the base class value applies.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.User;
import com.telmerex.winsharemusic.ui.user.UserManager;

public class CmdUserVerifyPhone extends BaseCmd<CmdUserVerifyPhone.Res> {
    /**
     * Public, with no constructor that sets it, so the caller must assign phone and password
     * before the command runs.
     */
    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String phone;
        public String password;

        public Req() {
            super("telmerex.user.verifyPhone");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;

        @Override
        public void doOnSuccess() {
            UserManager.setUser(result.user);
        }
    }

    public static class Result {
        public User user;
    }
}
