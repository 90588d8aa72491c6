/*
 * Public-field record of a recommended music person: profile text, work and follower counts,
 * whether the current user follows them, and featured SimpleWorks in workses.
 */
package com.telmerex.winsharemusic.network.dataType;

import java.util.List;

public class RecommendMusicPerson {
    public String headImage;         // 头像
    public String smallHeadImage;    // 小头像
    public String userId;               // 用户的ID
    public String name;              // 名字
    public String tags;              // 标签
    public String description;       // 描述
    public int worksCount;           // 作品数
    public int followerCount;        // 被关注数
    public boolean isFollowed;       // 是否被当前的用户已经被关注

    public List<SimpleWorks> workses; // 精选的作品
}
