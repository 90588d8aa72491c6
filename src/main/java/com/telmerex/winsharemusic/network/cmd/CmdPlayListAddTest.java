/*
 * Sends one songId under the telmerex.playlist.addTest identifier and decodes the reply into a
 * list of playlist ID strings. Callers set req.songId before sending, and getMethod is inherited.
 */
package com.telmerex.winsharemusic.network.cmd;

import java.util.List;

public class CmdPlayListAddTest extends BaseCmd<CmdPlayListAddTest.Res> {
    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }


    public static class Req extends BaseRequestUserIDAndToken {
        public String songId;

        public Req() {
            super("telmerex.playlist.addTest");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {

        public List<String> playlistIds;

    }
}
