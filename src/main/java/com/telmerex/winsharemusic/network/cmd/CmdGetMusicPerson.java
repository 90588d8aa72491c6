/*
 * Fetches music-person details with a user-ID-and-token request built anew on each getRequest
 * call; Res.result holds the name, bank, bank account and certificate fields, all as strings.
 */
package com.telmerex.winsharemusic.network.cmd;

/**
 *   获取音乐人信息
 */
public class CmdGetMusicPerson extends BaseCmd<CmdGetMusicPerson.Res>{

    @Override
    public BaseRequest getRequest() {
        return new BaseRequestUserIDAndToken("telmerex.user.getMusicPerson");
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        public String name;
        public String bank;
        public String bankAccount;
        public String certificateType;  //证件类型
        public String certificateNumber;//证件号
    }
}
