/*
 * Sends either a dialogue message or a comment on a post, by POST, with msgType choosing which.
 * The reply carries the affected post and the new message or comment. Fields left null are sent as
 * empty strings, so an unused toUserId or micropostId still takes part in the signature.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.Comment;
import com.telmerex.winsharemusic.network.dataType.Micropost;

public class CmdAddMessage extends BaseCmd<CmdAddMessage.Res> {
    public Req req = new Req();

    public static class Req extends BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.micropost.addMessage");
        }

        public String msgType; // 消息类型    1对话  2评论
        public String toUserId; // 对方用户ID
        public String micropostId; // 动态ID
        public String content; // 消息或评论的内容
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        public Micropost micropost; // 微博动态信息
        public Comment comment; // 对话或评论
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    @Override
    protected int getMethod() {
        return METHOD_POST;
    }
}
