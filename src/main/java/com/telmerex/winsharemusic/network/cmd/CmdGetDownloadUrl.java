/*
 * Asks for a work's music download URL: the constructor stores the work ID in the Req that
 * getRequest returns, and Res.result says whether purchase is required, with the URL and price.
 */
package com.telmerex.winsharemusic.network.cmd;

/**
 *   获取下载音乐url
 */
public class CmdGetDownloadUrl extends BaseCmd<CmdGetDownloadUrl.Res>{

    public Req req = new Req();

    /**
     * @param workId            声信ID
     */
    public CmdGetDownloadUrl(String workId) {
        this.req.workId = workId;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken{
        public String workId;

        public Req() {
            super("telmerex.works.getDownloadUrl");
        }
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        public boolean requirePurchase;
        public String downloadUrl;
        /**
         * Price arrives as a string.
         */
        public String price;
    }
}
