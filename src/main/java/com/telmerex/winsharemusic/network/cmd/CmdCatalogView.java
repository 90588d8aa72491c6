/*
 * Fetches one page of a catalog's resources together with the catalog entry itself. page is an
 * int, so when left unset it is sent as 0. The reply carries its own page value as well.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.Resource;

import java.util.ArrayList;

public class CmdCatalogView extends BaseCmd<CmdCatalogView.Res> {

    public Req req = new Req();

    public static class Req extends BaseRequestUserIDAndToken {

        public Req() {
            super("telmerex.view.catalogView");
        }

        public String catalogId; // 目录ID
        public String parentId; // 父目录ID
        public int page; // 分页（0最新一页）
    }

    public static class Res extends BaseResponse {

        public Result result;

    }

    public static class Result {
        public Resource currentResource; // 当前目录
        public ArrayList<Resource> resources; // 资源列表
        public int page; // 分页（0最新一页）
    }

    public BaseRequest getRequest() {
        return req;
    }

}
