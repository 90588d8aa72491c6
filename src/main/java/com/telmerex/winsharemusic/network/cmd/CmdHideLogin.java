/*
 * Sends the hide login call as a user-ID-and-token request; the reply is read as a plain
 * BaseResponse.
 */
package com.telmerex.winsharemusic.network.cmd;

/**
 *   hide的用户登录接口
 */
public class CmdHideLogin extends BaseCmd<BaseCmd.BaseResponse>{

    @Override
    public BaseRequest getRequest() {
        return new BaseRequestUserIDAndToken("telmerex.user.hideLogin");
    }

}
