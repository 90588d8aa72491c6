/*
 * Playlist record that the xUtils database annotations map to the PlaylistInfo table, with each
 * annotated field stored in the column of the same name. isNewPlaylistInfo reports whether the
 * playlist has a real playlistId yet. upDateInfo refreshes an existing instance in place from
 * another one, so a stored row keeps its own key while taking fresh display and count values.
 */
package com.telmerex.winsharemusic.network.dataType;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "PlaylistInfo")
public class PlaylistInfo {
    /**
     * Local table key, kept apart from playlistId; upDateInfo never overwrites either of them.
     */
    @Id(column = "id")
    public long id;
    @Column(column = "playlistId")
    public String playlistId;
    @Column(column = "name")
    public String name;      // 歌单的名称
    @Column(column = "desc")
    public String desc;   // 歌单的描述
    @Column(column = "icon")
    public String icon;      // 歌单的图标
    @Column(column = "logo")
    public String logo;      // 歌单的配图
    @Column(column = "authorId")
    public String authorId;  // 歌单作者的Id
    @Column(column = "author")
    public String author;    // 歌单作者的名字
    @Column(column = "authorHeadImage")
    public String authorHeadImage;     // 歌单主的头像
    @Column(column = "dotGood")
    public String dotGood;
    @Column(column = "commentTotal")
    public String commentTotal; // 评论总数
    @Column(column = "favoriteTotal")
    public String favoriteTotal;// 收藏总数
    @Column(column = "songNumber")
    public int songNumber;   // 歌单中的歌曲总数
    @Column(column = "ifDotGood")
    public boolean ifDotGood;// 是否赞过
    @Column(column = "ifFavorite")
    public boolean ifFavorite;// 是否收藏过

    /**
     * Null is checked first so equals is never called on null; a playlistId of "0" also counts as
     * new, while any other string, even an empty one, does not.
     */
    public boolean isNewPlaylistInfo(){
        return playlistId == null || playlistId.equals("0");
    }

    /**
     * Copies every field except id and playlistId; temp must not be null, since the first field
     * read would throw.
     */
    public void upDateInfo(PlaylistInfo temp){
        this.name = temp.name;
        this.desc = temp.desc;
        this.icon = temp.icon;
        this.logo = temp.logo;
        this.authorId = temp.authorId;
        this.author = temp.author;
        this.authorHeadImage = temp.authorHeadImage;
        this.dotGood = temp.dotGood;
        this.commentTotal = temp.commentTotal;
        this.favoriteTotal = temp.favoriteTotal;
        this.songNumber = temp.songNumber;
        this.ifDotGood = temp.ifDotGood;
        this.ifFavorite = temp.ifFavorite;
    }

}
