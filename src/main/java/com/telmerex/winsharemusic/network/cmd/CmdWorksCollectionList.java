/*
 * Fetches the favorited works of the user whose id is given to the constructor. That user may
 * differ from the signed-in user sending the request. The reply holds the works as an array of
 * SimpleWorks, and the method code is overridden to 1.
 */
package com.telmerex.winsharemusic.network.cmd;

import android.support.annotation.NonNull;

import com.telmerex.winsharemusic.network.dataType.SimpleWorks;

public class CmdWorksCollectionList extends BaseCmd<CmdWorksCollectionList.Res> {
    private Req req = new Req();

    public CmdWorksCollectionList(@NonNull String dstUserId) {
        req.dstUserId = dstUserId;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String dstUserId;

        public Req() {
            super("telmerex.works.collectionList");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;
    }

    public static class Result {
        /**
         * Res has no success hook, so the caller reads this array itself after success.
         */
        public SimpleWorks[] collections;
    }
}
