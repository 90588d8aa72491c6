package com.telmerex.winsharemusic.network.dataType;

import java.util.List;

public class Micropost {
    public String id;         // 微博ID
    public String type;       // 类型：MusicCircle来自音协圈，Mood(心情)\LiveBroadcast(直播)，Circle圈子，Diary日记
    public String headImage;  // 头像地址
    public String smallHeadImage;// 头像地址
    public String userName;   // 发微博的用户名字
    public List<MicropostPhoto> images;       // 微博的配图
    public String content;    // 微博的内容
    public String publishTime;// 微博的发布时间
    /**
     * Counts are int and start at 0 when not set.
     */
    public int commentCount;  // 评论个数
    public int dotGoodCount;  // 点赞个数
    public SmallWorks works;  // 微博附带的作品的信息
    public String userId;     // 创建人Id
    public String userType;   // 用户身份
    /**
     * Boxed Boolean despite the 0/1 note; it can be null, so check before unboxing.
     */
    public Boolean isTop; // 0 不是置顶 1 置顶 后台设置
}
