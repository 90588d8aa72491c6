/*
 * Account profile record whose helpers classify verifyStatus: "Verified" means a music person,
 * "WaitVerify" means verification is pending, and any other value, null included, makes
 * isNotMusicPerson true.
 */
package com.telmerex.winsharemusic.network.dataType;

public class User {
    public String userId;
    public String userName;
    public String nickName;
    public String phone;
    public String email;
    public String headImage;
    public String smallHeadImage;
    public String birthday;
    public String gender;
    public String local;
    public String introduction;
    public String realName;
    public String userType;  // 身份
    public String verifyStatus;

    public boolean isMusicPerson(){
       // Constant-first equals keeps a null verifyStatus from throwing.
       return "Verified".equals(verifyStatus);
    }

    public boolean isMusicPersonWaitVerfy(){
        return "WaitVerify".equals(verifyStatus);
    }

    public boolean isNotMusicPerson(){
        return  (!isMusicPerson()) && (!isMusicPersonWaitVerfy());
    }
}
