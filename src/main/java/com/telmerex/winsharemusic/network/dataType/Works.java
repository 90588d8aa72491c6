package com.telmerex.winsharemusic.network.dataType;

public class Works {
    public String name;      // 作品的名称
    public String[] labels;  // 标签
    public String logo;      // 作品的封面
    public String describe;  // 作品的描述
    public String authorId;  // 作品作者的ID
    public String worksId;   // 作品的Id
    public String dotGood;          // 赞的个数
    public String commentTotal;     // 评论的个数
    /**
     * These codes match the keys SimpleWorks.getStatusName maps, which also covers NoPass.
     */
    public String status;           // 作品的状态：UnVerify：草稿、AskForVerify：审核中、Pass：审核通过
    public String type;             // 作品的类型：Music、Lyric、Compose
    public String modify;           // 作品更改时间
    public String downloadTotal;    // 下载总数

    public String musicListenPrivileges;// 音乐盒可听，卖给别人可听，卖给别人可投 Listen:可听
    public String composeListenPrivileges;  // 编曲可听，编曲可购买 Listen:可听
    public String lyricPrivileges;          // 歌词可听，歌词可购买 Listen:可听

    public WorksContent contents;   // 作品内容

    // 作品的定价 作品可以有多个定价，平台也可以有多个定价，同一个平台不能有多个定价，就是默认定价，后台自定义可以定多个
    public WorksPrice[] priceSet;   // 定价数组
}
