/*
 * Deletes the playlist named by req.playlistId. The reply is a bare BaseResponse with no result,
 * and getMethod is inherited.
 */
package com.telmerex.winsharemusic.network.cmd;

/**
 * 删除歌单
 */
public class CmdPlayListDel extends BaseCmd<BaseCmd.BaseResponse> {
    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String playlistId;

        public Req() {
            super("telmerex.playlist.delete");
        }
    }
}
