/*
 * Loads one page of comments for a works, sending the page number given to the constructor as
 * page, with the method code overridden to 1. The reply returns its own page number next to the
 * comment list, so a caller can see which page arrived before appending it.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.WorksComment;

import java.util.List;

public class CmdWorksCommentList extends BaseCmd<CmdWorksCommentList.Res> {
    private Req req = new Req();

    public CmdWorksCommentList(String worksId, int pageNo) {
        req.worksId = worksId;
        req.page = pageNo;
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
        public String worksId;
        public int page;

        public Req() {
            super("telmerex.works.commentList");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        public int page;
        public List<WorksComment> comments;
    }
}
