/*
 * Fetches one page of microposts. Callers set req.page and req.lastMicropostId on the public
 * request before sending, and Result returns the list together with a page number.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.Micropost;

import java.util.List;

/**
 * 我的动态列表
 */
public class CmdMicropostList extends BaseCmd<CmdMicropostList.Res> {
    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    /**
     * Built on BaseRequestToken, not on the BaseRequestUserIDAndToken base that the other commands
     * in this document use.
     */
    public static class Req extends BaseRequestToken {
        public String lastMicropostId;
        public int page;

        public Req() {
            super("telmerex.micropost.list");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        public List<Micropost> microposts;
        public int page;
    }

}
