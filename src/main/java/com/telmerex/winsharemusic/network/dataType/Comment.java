package com.telmerex.winsharemusic.network.dataType;

/**
 * Comment notice; fromUser and toUser are separate SmallUser objects and start null.
 */
public class Comment {
    public String id;      // 评论Id
    public String content; //评论内容
    public String createdAt; //评论时间
    public String msgType;  //类型，目前永远都是作品
    public SmallUser fromUser; //评论发出人的信息
    public SmallUser toUser; //被评论人的信息
}
