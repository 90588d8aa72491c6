/*
 * Requests one page of the ranking list. The constructor writes the page into a user-ID-and-token
 * request and getRequest returns it. The result holds a page number and the resources as a List
 * rather than an array.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.Resource;

import java.util.List;

public class CmdRankingList extends BaseCmd<CmdRankingList.Res> {

    private Req req = new Req();

    public CmdRankingList(int page) {
        req.page = page;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseCmd.BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.view.rankingList");
        }
        public int page;
    }

    public static class Res extends BaseCmd.BaseResponse {
        public Result result;
    }

    public static class Result {
        public int page;
        public List<Resource> resources;
    }
}
