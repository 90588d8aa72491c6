/*
 * Sends a profile update for the signed-in user, built from whichever public fields of req the
 * caller fills in before the command runs. The method code is overridden to 1. When the request
 * succeeds, the user object in the reply replaces the one held by UserManager.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.User;
import com.telmerex.winsharemusic.ui.user.UserManager;

public class CmdUserUpdate extends BaseCmd<CmdUserUpdate.Res> {
    public CmdUserUpdate.Req req = new CmdUserUpdate.Req();
    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String introdution;
        public String gender;
        public String userType;
        public String nickName;
        public String tags;
        public String email;
        public String birthday;
        public String phone;

        public Req() {
            super("telmerex.user.updateUser");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;

        @Override
        public void doOnSuccess() {
            // Later reads of UserManager return the server's copy of the user, not the values sent
            // in req. The base doOnSuccess is not called here.
            UserManager.setUser(result.user);
        }
    }

    public static class Result {
        public User user;
    }
}
