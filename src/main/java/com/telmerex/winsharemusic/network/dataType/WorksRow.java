package com.telmerex.winsharemusic.network.dataType;

public class WorksRow {
    public String worksId;    //作品Id
    public String name;       //作品名
    public String describe;   //作品描述
    public String type;       //类型 Music：音乐 Compose：编曲 lyric：歌词
    public String logo;       //资源封面图
    /**
     * Compare type to these with equals; the match is case-sensitive.
     */
    public final static String MUSIC = "Music";
    public final static String COMPOSE = "Compose";
    public final static String LYRIC = "Lyric";
}
