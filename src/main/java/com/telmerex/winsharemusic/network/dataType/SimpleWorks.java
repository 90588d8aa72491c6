package com.telmerex.winsharemusic.network.dataType;

import java.util.HashMap;

/**
 * 作品推荐使用的一个通用数据类型，可以使用通用的线下工厂进行转换，也可以用不同维度的线下工厂进行转换，
 * 比如：版权作品
 */
public class SimpleWorks {

    public String worksId;           // 作品ID，用户后台的一些操作使用
    public String authorId;          // 上传人Id
    public String authorName;        // 上传人名字
    public String logo;              // 作品封面或头像（艺人）
    public String type;              // 作品类型：Music\Lyric\Compose\Star等
    public String name;              // 作品名字
    public String describe;          // 描述
    public String dotGood;           // 赞个数
    public String commentTotal;      // 评论参数
    public String downloadTotal;     // 下载总数
    public String createDate;        // 创建日期
    public String modify; // 更新时间
    public boolean isFavorite;       // 是否收藏

    //作品
    public String lyric;                  // 作品歌词
    public boolean hasAuthorization;  // 作品所有权限状态：true 有所有权限，false，没有

    public boolean hasSourcePicture; // 曲谱分数特有属性

    public String status; // 状态

    /**
     * Maps the four known status codes to Chinese labels; only the static block below fills it.
     */
    private final static HashMap<String,String> statusNameMapper = new HashMap<>(4);

    static {
        statusNameMapper.put("UnVerify","草稿");
        statusNameMapper.put("AskForVerify","审核中");
        statusNameMapper.put("Pass","审核通过");
        statusNameMapper.put("NoPass","审核未通过");
    }

    /**
     * worksId must be passed in because SongInfo has no such field; authorName is taken from
     * songInfo.author.
     */
    public static SimpleWorks getSimpleWorks(SongInfo songInfo, String worksId){
        SimpleWorks temp = new SimpleWorks();
        temp.name = songInfo.name;
        temp.logo = songInfo.logo;
        temp.type = songInfo.type;
        temp.worksId = worksId;
        temp.authorName = songInfo.author;
        return temp;
    }

    public static SimpleWorks getSimpleWorks(CopyrightWorks copyrightWorks){
        SimpleWorks temp = new SimpleWorks();
        temp.name = copyrightWorks.name;
        temp.logo = copyrightWorks.logo;
        temp.type = copyrightWorks.type;
        temp.worksId = copyrightWorks.worksId;
        return temp;
    }

    /**
     * Returns null for a null status or any code not in the map, e.g. "Pass" gives 审核通过 but
     * "Draft" gives null.
     */
    public String getStatusName(){
        return statusNameMapper.get(status);
    }
}
