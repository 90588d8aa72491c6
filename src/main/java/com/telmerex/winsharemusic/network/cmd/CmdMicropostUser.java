/*
 * Loads one page of microposts for the user in req.dstUserId, which can be someone other than the
 * requester. Callers set both fields on the public request, and the reply echoes a page number
 * next to the list.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.Micropost;

import java.util.List;

/**
 * 自己的动态
 */
public class CmdMicropostUser extends BaseCmd<CmdMicropostUser.Res> {
    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        //查询用户的id
        public String dstUserId;
        /**
         * The page is chosen by the caller; Result.page carries the page number back from the
         * reply.
         */
        public int page;

        public Req() {
            super("telmerex.micropost.myMicroposts");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        public List<Micropost> microposts;
        public int page;
    }

}
