/*
 * Fetches a target user's profile data: the constructor takes a non-null target user ID and stores
 * it in the private Req, getRequest returns that Req, and Res.result carries the profile, counts,
 * income and verification status.
 */
package com.telmerex.winsharemusic.network.cmd;

import android.support.annotation.NonNull;

/**
 *   获取用户信息
 */
public class CmdGetUserData extends BaseCmd<CmdGetUserData.Res>{

    private Req req = new Req();

    public CmdGetUserData(@NonNull String dstUserId){
        req.dstUserId = dstUserId;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken{
        public String dstUserId;

        public Req() {
            super("telmerex.user.getUserData");
        }
    }

    /**
     * Values for Result.musicPersonVerifyStatus; compare them with equals, since they are strings.
     */
    public static final String PASS = "Pass";
    public static final String WAITVERIFY = "WaitVerify";
    public static final String NOPASS = "NoPass";
    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        public String userId;
        public String nickName;
        public String headImage;
        public String smallHeadImage;
        public String backImage;
        public String signature;
        public String[] tags;   //标签人员
        public int myFavoriteCount; //喜欢
        public int myDownloadCount;
        public int myWorksCount;
        public int copyrightWorksCount; //版权
        public String userType; //用户类型
        public float incomeMoney;
        public String musicPersonVerifyStatus; //未实名认证的音乐人：userType=PUBLIC_USER 且 musicPersonVerifyStatus=WaitVerify 认证中的音乐人：userType=PUBLIC_USER 且 musicPersonVerifyStatus=NoPass 已认证的音乐人：userType=MUSIC_PERSON 且 musicPersonVerifyStatus=Pass
        public int followerCount;   //粉絲
        public int followedCount;   //关注
        public int followed;        //是否被关注(0,1)
        /**
         * Unlike the counts around it, kept as a string.
         */
        public String point;        //积分
        public int myPlaylistCount; //歌单
        public int myMicropostCount;//我的分享
        public String gender;        //性别
    }

}
