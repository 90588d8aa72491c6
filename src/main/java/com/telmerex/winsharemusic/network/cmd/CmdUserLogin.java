/*
 * Logs in with userName and password on a plain request, without a token. On success the response
 * stores the user, access token and expiry in UserManager, and then asks PlayListManager to fetch
 * that user's playlists.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.User;
import com.telmerex.winsharemusic.ui.PlayListView.PlayListManager;
import com.telmerex.winsharemusic.ui.user.UserManager;

public class CmdUserLogin extends BaseCmd<CmdUserLogin.Res> {
    public CmdUserLogin.Req req = new CmdUserLogin.Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseCmd.BaseRequest {
        public Req() {
            super("telmerex.user.login");
        }
        public String userName;
        public String password;
    }

    public static class Res extends BaseCmd.BaseResponse {
        public CmdUserLogin.Result result;

        @Override
        public void doOnSuccess() {
            // Order: UserManager.login runs before the playlist fetch. A null result or
            // result.user throws NullPointerException here.
            UserManager.login(result.user, result.accessToken, result.expiresIn);
            PlayListManager.getInstance().fetchPlaylists(result.user.userId);
        }
    }

    public static class Result {
        public User user;
        public String accessToken;
        /**
         * Passed unchanged to UserManager.login as the expiry.
         */
        public long expiresIn;
    }
}
