/*
 * Loads a playlist view. Callers set parentId, playlistId and page, and one reply combines author
 * details, counts, a current Resource and a page of SimpleWorks. getMethod is inherited from
 * BaseCmd.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.Resource;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;

import java.util.ArrayList;

/**
 * 歌单信息，包括作品信息列表和当前作品。
 */
public class CmdPlayListView extends BaseCmd<CmdPlayListView.Res> {
    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String parentId;
        public String playlistId;
        public int page;

        public Req() {
            super("telmerex.view.playlistView");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {

        public String author;
        public String authorId;
        public String userType;
        /**
         * songNumber is an int while commentTotal and dotGood are Strings, so only the song count
         * can be used as a number without parsing.
         */
        public int songNumber;
        public String commentTotal;
        public String dotGood;
        public Resource currentResource;
        public ArrayList<SimpleWorks> workses;
        public String authorHeadImage;
        /**
         * This echoes the page number that the workses list in this reply belongs to.
         */
        public int page;

    }
}
