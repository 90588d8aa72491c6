/*
 * Requests one page of playlist music. The constructor writes the page into a request that also
 * carries user ID and token, getRequest hands that same object on, and the reply holds the page
 * with an array of resources.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.Resource;

public class CmdPlaylistMusicView extends BaseCmd<CmdPlaylistMusicView.Res> {

    /**
     * Private, so the page can only be set through the constructor.
     */
    private Req req = new Req();

    public CmdPlaylistMusicView(int page) {
        req.page = page;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseCmd.BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.view.playlistMusicView");
        }
        public int page;
    }

    public static class Res extends BaseCmd.BaseResponse {
        public Result result;
    }

    public static class Result {
        public int page;
        public Resource[] resources;
    }
}
