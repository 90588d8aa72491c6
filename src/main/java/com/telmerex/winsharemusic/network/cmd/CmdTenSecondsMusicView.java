/*
 * Requests one page of ten-seconds music. The constructor stores the page on a user-ID-and-token
 * request and getRequest returns it. The result holds a page number with an array of SimpleWorks.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.SimpleWorks;

public class CmdTenSecondsMusicView extends BaseCmd<CmdTenSecondsMusicView.Res> {

    /**
     * Private, so the page can only be set through the constructor.
     */
    private Req req = new Req();

    public CmdTenSecondsMusicView(int page) {
        req.page = page;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseCmd.BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.view.tenSecondsMusicView");
        }
        public int page;
    }

    public static class Res extends BaseCmd.BaseResponse {
        public Result result;
    }

    public static class Result {
        public int page;
        public SimpleWorks[] workses;
    }
}
