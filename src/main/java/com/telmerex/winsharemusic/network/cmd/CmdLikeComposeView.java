/*
 * Fetches a page of liked compositions: callers set req.page on the shared Req, getRequest returns
 * it, and Res.result gives the page with a list of SimpleWorks.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.SimpleWorks;

import java.util.ArrayList;

/**
 *   喜欢的列表（曲）
 */
public class CmdLikeComposeView extends BaseCmd<CmdLikeComposeView.Res>{

    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken{
        /**
         * Stays 0 if the caller sets no page.
         */
        public int page;

        public Req() {
            super("telmerex.view.likeComposeView");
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
