/*
 * Loads a page of the newest musicians. Callers set req.tags and req.page on the public request
 * before sending. The reply holds an ArrayList of SampleMusicPerson and a page number, and
 * getMethod is inherited from BaseCmd.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.SampleMusicPerson;

import java.util.ArrayList;

/**
 * 最新音乐人列表
 */
public class CmdNewestMusicPersonView extends BaseCmd<CmdNewestMusicPersonView.Res> {
    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        /**
         * All tags travel as a single String, not a collection.
         */
        public String tags;
        public int page;

        public Req() {
            super("telmerex.view.newestMusicPersonView");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        public ArrayList<SampleMusicPerson> musicPersons;
        public int page;
    }

}
