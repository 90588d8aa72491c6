/*
 * Saves a tags string of one type. The constructor sets tagType and tags on a user-ID-and-token
 * request, and the result returns the tags as an array.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdUserSaveTags extends BaseCmd<CmdUserSaveTags.Res> {

    private Req req = new Req();

    public CmdUserSaveTags(String tagType, String tags) {
        req.tagType = tagType;
        req.tags = tags;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseCmd.BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.user.saveTags");
        }
        public String tagType;     // 标签类型：PERSON 或 MUSICMAN
        public String tags;        // 标签
    }

    public static class Res extends BaseCmd.BaseResponse {
        public Result result;
    }

    public static class Result {
        public String[] tags;
    }

    /**
     * These match the tagType field comment and are distinct from CmdUserGetTags' PERSONLIKE and
     * EFFECT.
     */
    public static final String MUSICMAN = "MUSICMAN";    // 音乐人标签
    public static final String PERSON = "PERSON";    // 个人标签
}
