/*
 * Publishes a new micropost. Callers set type, content and images on the public request, getMethod
 * returns 1, and a successful reply carries the created Micropost in result.micropost.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.Micropost;

/**
 * 新增动态
 */
public class CmdMicropostNew extends BaseCmd<CmdMicropostNew.Res> {
    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    @Override
    protected int getMethod() {
        // Returns 1 in place of BaseCmd's getMethod; commands here without this override keep the
        // base value.
        return 1;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String type;
        public String content;
        public String images;

        public Req() {
            super("telmerex.micropost.new");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        public Micropost micropost;
    }
}
