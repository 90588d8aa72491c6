/*
 * Submits musician verification material. The constructor stores its single argument in
 * req.verifyFile, and nothing outside the class can change the private request afterwards.
 * getMethod returns 1, and the reply is a bare BaseResponse with no result.
 */
package com.telmerex.winsharemusic.network.cmd;

/**
 * 提交音乐人认证材料
 */
public class CmdMusicPersonVerify extends BaseCmd<BaseCmd.BaseResponse> {
    private Req req = new Req();

    public CmdMusicPersonVerify(String value) {
        this.req.verifyFile = value;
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
        public String verifyFile;

        public Req() {
            super("telmerex.user.musicPersonVerify");
        }
    }
}
