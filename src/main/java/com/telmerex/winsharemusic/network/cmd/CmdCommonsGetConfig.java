/*
 * Fetches the app's configuration parameters by GET. getRequest builds a new request on every
 * call, so each send signs with a fresh timestamp and nonce.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.network.dataType.ParamValue;

public class CmdCommonsGetConfig extends BaseCmd<CmdCommonsGetConfig.Res> {

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        public ParamValue[] configs;
    }

    public BaseRequest getRequest() {
        return new BaseRequestToken("telmerex.commons.getConfig");
    }

}
