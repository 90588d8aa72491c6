/*
 * Fetches the root view. The request adds no fields beyond the inherited user ID and token, and
 * getRequest returns the public req. The result carries a list of advertisements and a list of
 * resources.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.Advertisement;
import com.telmerex.winsharemusic.network.dataType.Resource;

import java.util.List;

public class CmdRootView extends BaseCmd<CmdRootView.Res> {
    public CmdRootView.Req req = new CmdRootView.Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseCmd.BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.view.rootView");
        }
    }

    public static class Res extends BaseCmd.BaseResponse {
        public CmdRootView.Result result;
    }

    public static class Result {
        public List<Advertisement> ads;
        public List<Resource> resources;
    }
}
