/*
 * Asks whether the current user follows another user. Callers set req.followUserId on the public
 * request, getRequest hands that same instance to BaseCmd, and the reply decodes into Res.
 */
package com.telmerex.winsharemusic.network.cmd;

/**
 * 是否已关注
 */
public class CmdMicropostIsFollowed extends BaseCmd<CmdMicropostIsFollowed.Res> {
    public static final String GET_DETAIL_TYPE_DOT_GOOD = "DOT_GOOD";
    public static final String GET_DETAIL_TYPE_COMMENT = "COMMENT";
    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String followUserId;

        public Req() {
            super("telmerex.micropost.isFollowed");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        /**
         * This is a boxed Boolean rather than a primitive, so it is null until decoding assigns
         * it; check for null before unboxing.
         */
        public Boolean isFollowed;
    }
}
