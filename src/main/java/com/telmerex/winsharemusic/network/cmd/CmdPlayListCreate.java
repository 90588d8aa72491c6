/*
 * Creates a playlist from the fields callers set on the public request, then reads the resulting
 * PlaylistInfo from the reply.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.PlaylistInfo;

/**
 * 创建歌单
 */
public class CmdPlayListCreate extends BaseCmd<CmdPlayListCreate.Res> {
    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String playlistId;
        public String name;
        public String desc;
        /**
         * The song IDs travel as one String rather than a list.
         */
        public String songIds;
        public String logo;

        public Req() {
            super("telmerex.playlist.create");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {

        public PlaylistInfo playlistInfo;

    }
}
