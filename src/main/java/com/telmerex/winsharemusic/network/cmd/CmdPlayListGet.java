/*
 * Fetches the playlists of the user in req.dstUserId, which callers set on the public request. The
 * reply is a List of PlaylistInfo, and unlike the paged list commands here it has no page field.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.PlaylistInfo;

import java.util.List;

/**
 * 获取用户的歌单列表
 */
public class CmdPlayListGet extends BaseCmd<CmdPlayListGet.Res> {
    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String dstUserId;

        public Req() {
            super("telmerex.playlist.mylist");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {

        public List<PlaylistInfo> playlists;
    }
}
