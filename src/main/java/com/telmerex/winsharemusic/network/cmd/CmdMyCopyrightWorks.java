package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.CopyrightWorks;

/**
 * 查看用户音乐作品(带版权信息)
 */
public class CmdMyCopyrightWorks extends BaseCmd<CmdMyCopyrightWorks.Res> {
    private Req req = new Req();

    public CmdMyCopyrightWorks(int page) {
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
            super("telmerex.works.myCopyrightWorks");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {

        /**
         * This is an array, not a List, so it uses length and cannot be grown in place.
         */
        public CopyrightWorks[] workses;
        public int page;
    }

}
