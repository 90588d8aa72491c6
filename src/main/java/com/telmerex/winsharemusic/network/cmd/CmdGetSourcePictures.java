/*
 * Fetches a work's source pictures: the constructor puts the work ID into the private Req that
 * getRequest returns, getMethod returns 1 in place of the base value, and Res.result gives the
 * picture strings, price and whether purchase is required.
 */
package com.telmerex.winsharemusic.network.cmd;

/**
 *   获取声信的源图片
 */
public class CmdGetSourcePictures extends BaseCmd<CmdGetSourcePictures.Res>{

    private Req req = new Req();

    public CmdGetSourcePictures(String workId) {
        req.workId = workId;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    public static class Req extends BaseRequestUserIDAndToken{

        public String workId;

        public Req() {
            super("telmerex.works.getSourcePictures");
        }
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        public boolean requirePurchase;
        public String[] pictures;
        public String price;
    }
}
