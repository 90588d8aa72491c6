/*
 * Deletes the current user's bank account using only the user ID and token, by GET. No account
 * field is sent.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdDelBankAccount extends BaseCmd<BaseCmd.BaseResponse> {

    public BaseRequest getRequest() {
        return new BaseRequestUserIDAndToken("telmerex.user.delBankAccount");
    }
}
