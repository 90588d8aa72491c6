/*
 * Fetches the tag lists for works, users and music persons. It builds a new token-only request on
 * every getRequest call.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdCommonsGetTags extends BaseCmd<CmdCommonsGetTags.Res> {

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        public String[] worksTags;
        public String[] userTags;
        public String[] musicPersonTags;
    }

    public BaseRequest getRequest() {
        return new BaseRequestToken("telmerex.commons.getTags");
    }

}
