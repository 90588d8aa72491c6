/*
 * Fetches one page of works for a music label, along with the category's description and image. An
 * unset page goes out as 0, the int default.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.SimpleWorks;

import java.util.List;

public class CmdCategoryMusicView extends BaseCmd<CmdCategoryMusicView.Res> {

    public Req req = new Req();

    public static class Req extends BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.view.categoryMusicView");
        }

        public String label; // 音乐标签
        public int page;       // 分页（0最新一页）
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        public String describe; // 分类描述
        public String image;    // 分类图片URL
        public List<SimpleWorks> workses;  // 作品列表
        public int page;        // 分页（0最新一页）
    }

    public BaseRequest getRequest() {
        return req;
    }

}
