/*
 * Fetches lead, harmony and member info for one work: callers set req.workId, getRequest returns
 * that Req, and Res.result holds the author's name, description, head image and a list of
 * SimpleWorks.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.SimpleWorks;

import java.util.ArrayList;

/**
 *   获取领唱，和声，队员信息
 */
public class CmdGetAuthorInfo extends BaseCmd<CmdGetAuthorInfo.Res>{

    public Req req = new Req();

    /**
     * Returns the same Req each call, so req.workId must be set before getRequest is used.
     */
    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken{
        public String workId;

        public Req() {
            super("telmerex.works.getAuthorInfo");
        }
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        public String workId;
        public String desc;
        public String headImage;
        public String name;
        public ArrayList<SimpleWorks> workses;
    }
}
