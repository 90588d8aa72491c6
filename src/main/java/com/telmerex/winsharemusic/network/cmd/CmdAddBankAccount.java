/*
 * Adds a bank account for the current user. bank and bankAccount go out with the user ID and
 * token, by the default GET.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdAddBankAccount extends BaseCmd<BaseCmd.BaseResponse> {
	public Req req = new Req();

	public static class Req extends BaseRequestUserIDAndToken {
		public Req() {
			super("telmerex.user.addBankAccount");
		}

		public String bank;
		public String bankAccount;
	}

	@Override
	public BaseRequest getRequest() {
		return req;
	}
}
