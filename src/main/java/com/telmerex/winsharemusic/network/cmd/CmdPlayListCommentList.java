/*
 * Pages through a playlist's comments. The constructor fixes playlistId and page on the private
 * request, and getMethod returns 1. Result returns a page number next to a list of WorksComment,
 * the same type that the add and reply commands return for a single comment.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.WorksComment;

import java.util.List;

/**
 * 获取歌单评论列表
 */
public class CmdPlayListCommentList extends BaseCmd<CmdPlayListCommentList.Res> {
    private Req req = new Req();

    public CmdPlayListCommentList(String playlistId, int page) {
        this.req.playlistId = playlistId;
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
        public String playlistId;
        public int page;

        public Req() {
            super("telmerex.playlist.commentList");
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
