/*
 * Fetches a page of liked lyrics: callers set req.page on the shared Req, getRequest returns it,
 * and Res.result gives the page with the works as a SimpleWorks array.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.SimpleWorks;

/**
 *   喜欢的列表（词）
 */
public class CmdLikeLyricView extends BaseCmd<CmdLikeLyricView.Res>{

    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken{
        public int page;

        public Req() {
            super("telmerex.view.likeLyricView");
        }
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        public int page;
        /**
         * An array here, where the other like-list commands use an ArrayList.
         */
        public SimpleWorks[] workses;
    }
}
