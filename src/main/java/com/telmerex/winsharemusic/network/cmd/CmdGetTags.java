/*
 * Fetches the tag lists with a token-only request: getRequest returns the shared Req, which
 * carries only the method name, and Res.result splits the tags into user, works and music-person
 * lists.
 */
package com.telmerex.winsharemusic.network.cmd;

import java.util.List;

/**
 *   获取歌曲的Tag,用户Tag
 */
public class CmdGetTags extends BaseCmd<CmdGetTags.Res>{

    public Req req = new Req();


    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestToken {
        public Req() {
            super("telmerex.commons.getTags");
        }
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        public List<String> userTags;
        public List<String> worksTags;
        public List<String> musicPersonTags;
    }
}
