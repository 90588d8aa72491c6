/*
 * Fetches the user's tags of one type. The constructor sets tagType, the request carries user ID
 * and token, and the result returns the tags as a string array.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdUserGetTags extends BaseCmd<CmdUserGetTags.Res> {

    private Req req = new Req();

    public CmdUserGetTags(String tagType) {
        req.tagType = tagType;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseCmd.BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.user.getTags");
        }
        public String tagType;     // 个人标签：PERSONLIKE, 作品效果：EFFECT。
    }

    public static class Res extends BaseCmd.BaseResponse {
        public Result result;
    }

    public static class Result {
        /**
         * May be null if the reply omits it.
         */
        public String[] tags;
    }

    /**
     * Pass one of these two values to the constructor, matching the tagType field comment.
     */
    public static final String TYPE_PERSONLIKE = "PERSONLIKE";    // 个人标签
    public static final String TYPE_EFFECT = "EFFECT";            // 作品效果
}
