/*
 * Fetches a page of the liked list: callers set req.page on the shared Req, getRequest returns it,
 * and Res.result gives the page with a list of SimpleWorks.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.SimpleWorks;

import java.util.ArrayList;

/**
 *   喜欢的列表
 */
public class CmdLikeMusicView extends BaseCmd<CmdLikeMusicView.Res>{

    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken{
        /**
         * Java leaves this at 0 when the caller sets no page.
         */
        public int page;

        public Req() {
            super("telmerex.view.likeMusicView");
        }
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        public int page;
        public ArrayList<SimpleWorks> workses;
    }
}
