/*
 * Requests the list of background images with a token-only request, built anew on each getRequest
 * call, and reads them from Res.result.background as a Background array.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.Background;

/**
 *   获取背景图片列表
 */
public class CmdGetBackground extends BaseCmd<CmdGetBackground.Res>{

    @Override
    public BaseRequest getRequest() {
        return new BaseRequestToken("telmerex.commons.getBackground");
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        public Background[] background;
    }
}
