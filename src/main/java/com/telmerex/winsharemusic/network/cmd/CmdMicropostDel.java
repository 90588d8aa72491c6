/*
 * Deletes a home-page post: callers set req.micropostId on the shared Req, getRequest returns it,
 * and the reply is read as a plain BaseResponse.
 */
package com.telmerex.winsharemusic.network.cmd;

/**
 *   删除首页的信息
 */
public class CmdMicropostDel extends BaseCmd<BaseCmd.BaseResponse>{

    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String micropostId;

        public Req(){
            super("telmerex.micropost.delete");
        }
    }
}
