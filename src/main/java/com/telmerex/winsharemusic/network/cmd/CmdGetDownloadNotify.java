/*
 * Reports a download of one work: the constructor copies the work ID into the Req that getRequest
 * returns, and Res.result gives the download total as a string.
 */
package com.telmerex.winsharemusic.network.cmd;

/**
 *   下载声信
 */
public class CmdGetDownloadNotify extends BaseCmd<CmdGetDownloadNotify.Res>{

    public Req req = new Req();

    public CmdGetDownloadNotify(String workId) {
        this.req.workId = workId;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken{
        public String workId;

        public Req() {
            super("telmerex.works.downloadNotify");
        }
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        public String downloadTotal;
    }
}
