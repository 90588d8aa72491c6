/*
 * Callers set worksId and title on the public req, which is sent with method code 1. The reply's
 * result holds a Micropost.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.Micropost;

/**
 * 作品发布到动态
 */
public class CmdReleaseToMicropost extends BaseCmd<CmdReleaseToMicropost.Res> {

    public Req req = new Req();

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
            super("telmerex.works.releaseToMicropost");
        }

        public String worksId;
        public String title;
        /**
         * Preset default; a caller that never assigns type sends this fixed string.
         */
        public String type = "作品分享";

    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        public Micropost micropost;
    }
}
