/*
 * Public-field profile record of a music person; unlike RecommendMusicPerson, isFollowed here is a
 * String, not a boolean.
 */
package com.telmerex.winsharemusic.network.dataType;

public class SampleMusicPerson {
    public String headImage;        // 头像
    public String smallHeadImage;   // 小头像
    public String name;             // 显示的名字
    public String tags;             // 标签
    public String description;      // 描述
    public String userId;           // 用户的ID
    public String isFollowed;       // 关注状态

}
