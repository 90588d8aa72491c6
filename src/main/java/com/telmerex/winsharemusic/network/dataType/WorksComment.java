package com.telmerex.winsharemusic.network.dataType;

public class WorksComment {
    public String id;          // 评论的ID
    public String userId;         // 评论的发出人的ID
    public String userType;          // 评论的发出人的身份
    public String headImage;   // 评论的发出人的头像地址
    public String comment;     // comment的内容
    public String commentTime; // 评论的时间
    public String nickName;    // 评论的发出人的昵称
    /**
     * Sender fields are stored flat here, unlike Comment.fromUser; toUser starts null.
     */
    public SmallUser toUser;   // 被回复的人的信息
}
