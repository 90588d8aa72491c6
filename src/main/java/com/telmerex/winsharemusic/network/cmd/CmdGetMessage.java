/*
 * Fetches home-page messages: callers set req.lastMessageId on the shared Req, getRequest returns
 * it, and Res.result holds the messages plus nextFlushTime.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.Message;

/**
 *   获取首页的信息
 *
 */
public class CmdGetMessage extends BaseCmd<CmdGetMessage.Res>{

    public Req req = new Req();


    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken{
        /**
         * A Java long, which stays 0 if the caller leaves it unset.
         */
        public long lastMessageId;

        public Req(){
            super("telmerex.user.getMessage");
        }
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        public Message[] messages;
        public int nextFlushTime;   //下次刷新的时间
    }
}
