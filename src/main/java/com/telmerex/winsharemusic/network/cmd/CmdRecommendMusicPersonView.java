/*
 * Callers set tags and page on the public req, which also carries user ID and token. getRequest
 * returns that object, and the result pairs a page number with a list of music persons.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.RecommendMusicPerson;

import java.util.ArrayList;

/**
 * 推荐音乐人列表
 */
public class CmdRecommendMusicPersonView extends BaseCmd<CmdRecommendMusicPersonView.Res> {
    public Req req = new Req();
    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseCmd.BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.view.recommendMusicPersonView");
        }
        /**
         * Tags go as one string, not a list.
         */
        public String tags;
        public int page;
    }

    public static class Res extends BaseCmd.BaseResponse {
        public Result result;
    }

    public static class Result {
        public ArrayList<RecommendMusicPerson> musicPersons;
        public int page;
    }

}
