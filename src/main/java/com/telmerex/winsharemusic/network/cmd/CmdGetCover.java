/*
 * Requests the available cover images with a token-only request that getRequest builds anew each
 * call; the covers come back in Res.result.covers.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.Cover;

/**
 *   获取封面
 */
public class CmdGetCover extends BaseCmd<CmdGetCover.Res>{

    @Override
    public BaseRequest getRequest() {
        return new BaseRequestToken("telmerex.commons.getCover");
    }

    public static class Res extends BaseResponse{
        public Result result;
    }

    public static class Result{
        public Cover[] covers;
    }
}
