/*
 * Fetches the user profile with a user-ID-and-token request whose Req holds only the method name;
 * getRequest returns that private Req, and Res.result wraps the profile in a single User object.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.User;

/**
 *   获取用户信息
 */
public class CmdGetUserProfile extends BaseCmd<CmdGetUserProfile.Res>{

    private Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken{
        public Req() {
            super("telmerex.user.profile");
        }
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        public User user;
    }
}
