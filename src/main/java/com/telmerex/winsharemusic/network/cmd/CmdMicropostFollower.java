/*
 * Fetches a page of the users someone follows: the constructor stores the target user ID and page
 * in the private Req that getRequest returns, and Res.result gives the page with FollowUser
 * entries.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.FollowUser;

/**
 *   查询关注（关注列表)
 */
public class CmdMicropostFollower extends BaseCmd<CmdMicropostFollower.Res>{

    private Req req = new Req();

    /**
     * @param dstUserId 所查询的userId
     * @param page   页数
     */
    public CmdMicropostFollower(String dstUserId, int page) {
        this.req.dstUserId = dstUserId;
        this.req.page = page;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String dstUserId;
        /**
         * Sent as given; nothing here checks for zero or negative pages.
         */
        public int page;

        public Req() {
            super("telmerex.micropost.follower");
        }
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        public int page;
        public FollowUser[] users;
    }
}
