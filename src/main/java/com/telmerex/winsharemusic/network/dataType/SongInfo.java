/*
 * Full works detail for playback, grouping metadata, interaction counts, purchase flags, play and
 * lyric-display permissions, and price options. Booleans not sent by the server stay false, so
 * canPlay and canDisplayLyric default to denying. getSampleSongInfo does not read a SongInfo at
 * all. It builds the lighter SampleSongInfo from the player Helpers package out of a SimpleWorks,
 * so a recommendation entry can be handed to the player without loading full details.
 */
package com.telmerex.winsharemusic.network.dataType;

import com.telmerex.winsharemusic.player.Helpers.SampleSongInfo;

import java.util.List;

/**
 * 作品的详细内容，歌曲播放使用这个数据类型，
 * 1. 播放器，播放曲谱歌词
 * 2. 作品播放，编曲播放，曲谱播放，歌词播放
 * 3. 作品编辑中的播放，编曲播放，编辑播放
 */
public class SongInfo {

    public String logo;                   // 作品封面
    public String type;                   // 作品的类型
    public String name;                   // 作品的名字
    public String author;                 // 作品作者的名字
    public String authorHead;             // 作品作者头像
    public String authorId;               // 作品作者Id
    public String publishTime;            // 作品发布时间
    public String downloadTotal;          // 作品的下载总数

    //作品交互
    public String dotGood;                // 赞个数
    public String commentTotal;           // 评论参数
    public boolean isFavorite;            // 是否收藏

    //作品
    public String lyric;                  // 作品歌词
    public boolean hasAuthorization;  // 作品所有权限状态：true 有所有权限，false，没有
    public String describe;               // 作品描述
    public String playUrl;                // 作品的播放地址

    //购买
    public boolean isAuthorization;       // 当前状态：false，是需要购买者，true，是已经购买过
    public boolean isDownloadNeedPurchase;// 下载是否需要购买：true，需要，false，不需要
    public boolean isViewSourcePictureNeedPurchase; // 查看原版曲谱是否需要购买

    //播放
    public boolean canDisplayLyric;      //false 不显示KM TRUE 显示KM
    public boolean canPlay;                //false 不能播放 TRUE 能播放,
    public String unDisplayLyric;
    public String unplayReasons;

    //曲谱分数特有属性
    public List<WorksPrice> priceSet;                 // 展示价格
    public boolean hasSourcePicture; // 是否有原版谱子



    /**
     * Static and needs no SongInfo instance; downloadable is always set false whatever the input,
     * and author name, lyric and play URL are not carried over.
     */
    public static SampleSongInfo getSampleSongInfo(SimpleWorks simpleWorks){
        SampleSongInfo songInfo = new SampleSongInfo();
        songInfo.picUrl = simpleWorks.logo;
        songInfo.title = simpleWorks.name;
        songInfo.downloadable = false;
        songInfo.albumName = simpleWorks.logo;
        songInfo.type = simpleWorks.type;
        songInfo.worksId = simpleWorks.worksId;
        songInfo.authorId = simpleWorks.authorId;
        return songInfo;
    }
}
