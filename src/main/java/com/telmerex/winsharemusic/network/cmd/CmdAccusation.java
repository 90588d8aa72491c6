/*
 * Reports a resource. The public fields of Req, along with the inherited user ID and access token,
 * are signed and sent by POST, and the reply is a plain BaseResponse.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdAccusation extends BaseCmd<BaseCmd.BaseResponse> {
	public Req req = new Req();

	public static class Req extends BaseRequestUserIDAndToken {
		public Req() {
			super("telmerex.commons.accusation");
		}

		public String type; // 举报类型 作品
		public String resId; // 资源ID
		public String resType; // 资源类型 music
		public String content; // 举报内容
		public String contact; // 联系方式（手机或邮箱）
	}

	@Override
	protected int getMethod() {
		return METHOD_POST;
	}

	@Override
	public BaseRequest getRequest() {
		return req;
	}
}
