package com.telmerex.winsharemusic.network.cmd;

public class CmdCancelApplyCopyright extends BaseCmd<BaseCmd.BaseResponse> {

    private Req req = new Req();

    public CmdCancelApplyCopyright(String worksId) {
        req.worksId = worksId;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    protected int getMethod() {
        return METHOD_POST;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.works.cancelApplyCopyright");
        }

        /**
         * Set only by the command's constructor, on the single Req instance the command holds.
         */
        public String worksId;
    }

}
