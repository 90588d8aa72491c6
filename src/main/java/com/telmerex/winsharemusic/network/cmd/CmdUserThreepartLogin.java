/*
 * Logs in through an open platform. Callers fill the platform identifiers, platform name, icon and
 * token data on a token-only request. On success the response records the returned user, access
 * token and expiry in UserManager, then fetches that user's playlists, the same steps as
 * CmdUserLogin.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.User;
import com.telmerex.winsharemusic.ui.PlayListView.PlayListManager;
import com.telmerex.winsharemusic.ui.user.UserManager;

public class CmdUserThreepartLogin extends BaseCmd<CmdUserThreepartLogin.Res> {
    public CmdUserThreepartLogin.Req req = new CmdUserThreepartLogin.Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseCmd.BaseRequestToken {
        public Req() {
            super("telmerex.user.threepartLogin");
        }

        public String usid;           // 用户开放平台的标识
        public String loginType;      // 登录类型
        public String userName;       // 该用户在开放平台的昵称
        public String iconURL;        // 用户头像
        public String openId;         // 开放平台用户标识
        /**
         * The platform's own token sent to the server; the session token comes back separately in
         * Result.accessToken.
         */
        public String accessToken;    // 凭证
        /**
         * Sent as a string, unlike the long expiresIn in the result.
         */
        public String expirationDate; // 过期日期
        public String refreshToken;    // 更新token
        public String unionId;    // 用户统一标识
        public String platformName;    // 登录平台


    }

    public static class Res extends BaseCmd.BaseResponse {
        public CmdUserThreepartLogin.Result result;

        @Override
        public void doOnSuccess() {
            // A null result or result.user throws NullPointerException here. Login runs before the
            // playlist fetch.
            UserManager.login(result.user, result.accessToken, result.expiresIn);
            PlayListManager.getInstance().fetchPlaylists(result.user.userId);
        }
    }

    public static class Result {
        public User user;
        public String accessToken;
        public long expiresIn;
    }
}
