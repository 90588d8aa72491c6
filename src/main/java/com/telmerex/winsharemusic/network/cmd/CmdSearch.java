/*
 * Searches by keyword. The caller sets keyword on req, which is sent with user ID and token. The
 * result gives total counts of works and of persons, plus one list of each.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.SampleMusicPerson;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;

import java.util.ArrayList;

public class CmdSearch extends BaseCmd<CmdSearch.Res> {
    public CmdSearch.Req req = new CmdSearch.Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.search.search");
        }
        public String keyword;
    }

    public static class Res extends BaseCmd.BaseResponse {
        public CmdSearch.Result result;
    }

    public static class Result {
        /**
         * Both totals arrive as strings; parse them before any arithmetic, and expect a parse
         * failure if the field is null.
         */
        public String totalWorkers;
        public String totalPersons;
        /**
         * May be null if the reply omits it, so check before iterating.
         */
        public ArrayList<SimpleWorks> workses;
        public ArrayList<SampleMusicPerson> musicPersons;
    }

    public static final String GET_DETAIL_TYPE_COMMENT = "COMMENT";    // 获取评论次数
    public static final String GET_DETAIL_TYPE_DOT_GOOD = "DOT_GOOD";  // 获取点赞次数
}
