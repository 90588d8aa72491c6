/*
 * Compact user reference with avatars, nickname, id and type, used by Comment and WorksComment.
 */
package com.telmerex.winsharemusic.network.dataType;

public class SmallUser {
    public String headImage;    // 用户的头像
    public String smallHeadImage;// 用户的头像
    public String nickName;     // 用户的昵称
    public String userId;       // 用户的ID
    public String userType;     // 用户身份
}
