/*
 * Lists one page of works for the musician whose ID is passed in. The constructor fixes
 * musicPersonId and page in the private request, getMethod returns 1, and the reply decodes into a
 * SimpleWorks array plus a page number. Another page needs a new instance, because only the
 * constructor sets the request.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.SimpleWorks;

/**
 * 音乐人作品列表
 */
public class CmdMusicPersonWorks extends BaseCmd<CmdMusicPersonWorks.Res> {
    private Req req = new Req();

    public CmdMusicPersonWorks(String id, int page) {
        this.req.musicPersonId = id;
        this.req.page = page;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {

        public String musicPersonId;
        public int page;

        public Req() {
            super("telmerex.works.musicPersonWorks");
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
