/*
 * Deletes the works whose id is passed to the constructor, with the method code overridden to 1.
 * The reply is a plain BaseResponse and no event is posted, so callers must update their own
 * lists.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdWorksDelete extends BaseCmd<BaseCmd.BaseResponse> {
    private Req req = new Req();

    public CmdWorksDelete(String worksId) {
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
            super("telmerex.works.delete");
        }
    }
}
