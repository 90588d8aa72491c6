/*
 * Fetches one page of the user's own works. The constructor sets req.page and getMethod returns 1.
 * Result has the same shape as CmdMusicPersonWorks (a SimpleWorks array plus a page number), but
 * this request names no musician.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.SimpleWorks;

/**
 * 我的作品列表
 */
public class CmdMyWorks extends BaseCmd<CmdMyWorks.Res> {
    private Req req = new Req();

    public CmdMyWorks(int page) {
        this.req.page = page;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public int page;

        public Req() {
            super("telmerex.works.myWorks");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {

        public SimpleWorks[] workses;
        public int page;
    }

}
