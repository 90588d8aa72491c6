/*
 * Requests one page of shows. Callers set page on the public req, which carries user ID and token.
 * The result pairs a page number with a list of show entries.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.WinshareShow;

import java.util.List;

public class CmdShowView extends BaseCmd<CmdShowView.Res> {
    public CmdShowView.Req req = new CmdShowView.Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.view.showView");
        }
        /**
         * Left at 0 unless the caller assigns it.
         */
        public int page;
    }

    public static class Res extends BaseCmd.BaseResponse {
        public CmdShowView.Result result;
    }

    public static class Result {
        public int page;
        public List<WinshareShow> resources;
    }
}
