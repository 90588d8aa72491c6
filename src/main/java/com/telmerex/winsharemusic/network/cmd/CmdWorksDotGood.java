/*
 * Sends a dotGood for one works, named by the constructor argument, with the method code set to 1.
 * The reply carries the updated works object, but Res has no success hook, so the caller must read
 * result.works to use it.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.Works;

public class CmdWorksDotGood extends BaseCmd<CmdWorksDotGood.Res> {
    private Req req = new Req();

    public CmdWorksDotGood(String worksId) {
        req.worksId = worksId;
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
        public String worksId;

        public Req() {
            super("telmerex.works.dotGood");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        public Works works;
    }
}
