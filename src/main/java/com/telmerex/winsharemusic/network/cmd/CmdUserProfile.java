/*
 * Fetches the current profile with a fresh user-ID-and-token request on each call. On success it
 * replaces the user held by UserManager with result.user.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.User;
import com.telmerex.winsharemusic.ui.user.UserManager;

public class CmdUserProfile extends BaseCmd<CmdUserProfile.Res> {
    @Override
    public BaseRequest getRequest() {
        return new BaseCmd.BaseRequestUserIDAndToken("telmerex.user.profile");
    }

    public static class Res extends BaseCmd.BaseResponse {
        public Result result;

        @Override
        public void doOnSuccess() {
            // A null result throws NullPointerException here.
            UserManager.setUser(result.user);
        }
    }

    public static class Result {
        public User user;
    }
}
