/*
 * Files a report against a works, with a type, contact and content that the caller sets on req,
 * and the method code overridden to 1. The reply uses the plain BaseResponse, so only base success
 * handling runs.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdWorksAccusation extends BaseCmd<BaseCmd.BaseResponse> {
    public Req req = new Req();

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
        public String type;
        public String contact;
        public String content;

        public Req() {
            super("telmerex.works.accusation");
        }
    }
}
