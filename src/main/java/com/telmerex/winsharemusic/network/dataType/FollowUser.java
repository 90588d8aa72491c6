package com.telmerex.winsharemusic.network.dataType;

/**
 * 用户特殊消息使用，因为关注时的描述，歌曲数，不是自己的，是别人的
 */
public class FollowUser {
    public String headImage;         // 头像
    public String smallHeadImage;    // 小头像
    public String name;              // 名字
    public String tags;              // 标签
    public String description;       // 描述
    public String userId;            // 用户的ID
    public String followState;       // 关注状态
    /**
     * Boxed Boolean, so it can be null as well as true or false; unboxing null throws.
     */
    public Boolean isFollowed; // 只有身份为音乐人时才有的字段，true，已关注，否则未关注
}
