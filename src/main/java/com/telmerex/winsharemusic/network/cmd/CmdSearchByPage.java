/*
 * Searches one page at a time. Unlike CmdSearch, its request carries userId as its own field,
 * together with keyword, type and page. The result returns a page number and lists of works and
 * music persons.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.SampleMusicPerson;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;

import java.util.ArrayList;

public class CmdSearchByPage extends BaseCmd<CmdSearchByPage.Res> {
    public CmdSearchByPage.Req req = new CmdSearchByPage.Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    /**
     * Extends the token-only request, so userId below is a plain field the caller must set.
     */
    public static class Req extends BaseRequestToken {
        public Req() {
            super("telmerex.search.searchByPage");
        }
        public String userId;
        public String keyword;
        public String type;
        /**
         * The page to fetch; the reply's Result.page is a separate field.
         */
        public int page;
    }

    public static class Res extends BaseCmd.BaseResponse {
        public CmdSearchByPage.Result result;
    }

    public static class Result {
        public int page;
        public ArrayList<SimpleWorks> workses;
        public ArrayList<SampleMusicPerson> musicPersons;
    }

    public static final String GET_DETAIL_TYPE_COMMENT = "COMMENT";    // 获取评论次数
    public static final String GET_DETAIL_TYPE_DOT_GOOD = "DOT_GOOD";  // 获取点赞次数
}
