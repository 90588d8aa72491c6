package com.telmerex.winsharemusic.network.cmd;

public class CmdWorksApplyCopyright extends BaseCmd<BaseCmd.BaseResponse> {
    private Req req = new Req();

    /**
     * The work id is fixed at construction; req is private, so callers cannot change it later.
     */
    public CmdWorksApplyCopyright(String worksId) {
        req.worksId = worksId;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String worksId;

        public Req() {
            super("telmerex.works.applyCopyright");
        }
    }
}
