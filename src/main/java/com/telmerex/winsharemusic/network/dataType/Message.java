package com.telmerex.winsharemusic.network.dataType;

public class Message {
    /**
     * A long, so it starts at 0 rather than null.
     */
    public long id; // 消息ID
    public String type; //类型，目前有Comment\Praise\Reply\Audit\AdminReply\Opinion
    public String resType;//消息关联附属资源的类型：Comment Works
    public String resId;//资源Id
    public String time;//时间
    public String content;//内容
}
