/*
 * Fetches a page of a user's followers: the constructor stores the target user ID and page in the
 * private Req that getRequest returns, and Res.result gives the page with FollowUser entries.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.FollowUser;

/**
 *   查询粉丝
 */
public class CmdMicropostFollowed extends BaseCmd<CmdMicropostFollowed.Res>{

    private Req req = new Req();

    /**
     * @param dstUserId 所查询的userId
     * @param page   页数
     */
    public CmdMicropostFollowed(String dstUserId, int page) {
        this.req.dstUserId = dstUserId;
        this.req.page = page;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken{
        public String dstUserId;
        /**
         * Sent as given; the constructor does no range check on the page.
         */
        public int page;

        public Req() {
            super("telmerex.micropost.followed");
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
