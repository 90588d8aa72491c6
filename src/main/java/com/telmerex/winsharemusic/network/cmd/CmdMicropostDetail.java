/*
 * Fetches a home-page post's details: callers set micropostId, type and page on the shared
 * token-only Req, and Res.result returns the post with its page number and lists of comments and
 * liking users.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.Comment;
import com.telmerex.winsharemusic.network.dataType.Micropost;
import com.telmerex.winsharemusic.network.dataType.SmallUser;

import java.util.List;

/**
 *   获取首页的信息的详情
 */
public class CmdMicropostDetail extends BaseCmd<CmdMicropostDetail.Res>{

    /**
     * Values for req.type, one for each detail kind: comments or likes.
     */
    public static final String GET_DETAIL_TYPE_COMMENT = "COMMENT";
    public static final String GET_DETAIL_TYPE_DOT_GOOD = "DOT_GOOD";

    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestToken {
        public String micropostId;
        public String type;
        public int page;

        public Req(){
            super("telmerex.micropost.detail");
        }
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        public int page;
        public List<Comment> comments;
        public List<SmallUser> dotGoodUsers;
        public Micropost micropost;
    }
}
