/*
 * Submits feedback. The constructor stores content and contact on a token-only request, getRequest
 * returns it, and the reply is the plain base response.
 */
package com.telmerex.winsharemusic.network.cmd;

public class CmdSendAdvise extends BaseCmd<BaseCmd.BaseResponse> {

    /**
     * Private, so both values can only be set through the constructor.
     */
    private Req req = new Req();

    public CmdSendAdvise(String content,String contact) {
        req.content = content;
        req.contact = contact;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }


    public static class Req extends BaseCmd.BaseRequestToken {
        public Req() {
            super("telmerex.commons.sendAdvise");
        }
        public String content;
        public String contact;
    }
}
