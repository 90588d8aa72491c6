/*
 * Fetches song information for one work. Callers set workId and type on req, which also carries
 * user ID and token, and the result wraps a single SongInfo.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.SongInfo;

public class CmdSongView extends BaseCmd<CmdSongView.Res> {

    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseCmd.BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.view.songView");
        }
        /**
         * Named workId here, not worksId as in the other commands.
         */
        public String workId;
        public String type;
    }

    public static class Res extends BaseCmd.BaseResponse {
        public Result result;
    }

    public static class Result {
        public SongInfo songInfo;
    }
}
