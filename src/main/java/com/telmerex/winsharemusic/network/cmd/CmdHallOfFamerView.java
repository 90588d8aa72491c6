/*
 * Fetches a page of recommended music people: callers set req.tags and req.page on the shared Req,
 * getRequest returns it, and Res.result gives the page number with a list of RecommendMusicPerson
 * entries.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.RecommendMusicPerson;

import java.util.ArrayList;

/**
 *   音乐人推荐列表
 */
public class CmdHallOfFamerView extends BaseCmd<CmdHallOfFamerView.Res>{

    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken{
        /**
         * A single string, not a list.
         */
        public String tags;
        public int page;

        public Req() {
            super("telmerex.view.hallOfFamerView");
        }
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        public int page;
        public ArrayList<RecommendMusicPerson> musicPersons;
    }
}
