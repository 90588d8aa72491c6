/*
 * Fetches the pinned posts with a token-only request whose Req holds nothing but the method name;
 * getRequest returns that one Req, and Res.result lists the pinned items as Micropost objects.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.Micropost;

import java.util.List;

/**
 * 获取置顶的信息
 */
public class CmdGetTops extends BaseCmd<CmdGetTops.Res>{

    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestToken{
        public Req() {
            super("telmerex.micropost.getTops");
        }
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        public List<Micropost> microposts;
    }
}
