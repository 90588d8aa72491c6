/*
 * Sends a backImage value, given to the constructor, on a user-ID-and-token request with method
 * code 1. The result returns a backImage string.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdUploadBackImage extends BaseCmd<CmdUploadBackImage.Res> {

    /**
     * Private, so the constructor is the only way to set backImage.
     */
    private Req req = new Req();

    public CmdUploadBackImage(String backImage) {
        req.backImage = backImage;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    public static class Req extends BaseCmd.BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.user.uploadBackImage");
        }
        public String backImage;
    }

    public static class Res extends BaseCmd.BaseResponse {
        public Result result;
    }

    public static class Result {
        public String backImage;
    }
}
