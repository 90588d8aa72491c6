/*
 * Fetches one work by ID: the constructor stores the ID in the private Req, getMethod returns 1 in
 * place of the base value, and Res.result wraps the work in a Works object.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.Works;

/**
 *   获取声信
 */
public class CmdGetWorks extends BaseCmd<CmdGetWorks.Res>{

    private Req req = new Req();

    public CmdGetWorks(String worksId) {
        this.req.worksId = worksId;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken{
        /**
         * Named worksId, unlike the workId field the other work commands here send.
         */
        public String worksId;

        public Req(){
            super("telmerex.works.getWorks");
        }
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        public Works works;
    }
}
