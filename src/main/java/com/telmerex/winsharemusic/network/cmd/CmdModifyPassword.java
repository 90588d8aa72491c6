/*
 * Changes the password. The constructor copies the old and new values into the private request, so
 * each instance sends one fixed pair. getMethod returns 1, and the reply is a bare BaseResponse.
 */
package com.telmerex.winsharemusic.network.cmd;

/**
 * 修改密码
 */
public class CmdModifyPassword extends BaseCmd<BaseCmd.BaseResponse> {
    private Req req = new Req();

    /**
     * The second argument is the new password; it lands in req.newPassword.
     */
    public CmdModifyPassword(String oldPassword, String now) {
        this.req.oldPassword = oldPassword;
        this.req.newPassword = now;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String oldPassword;
        public String newPassword;

        public Req() {
            super("telmerex.user.modifyPassword");
        }
    }
}
