/*
 * Uploads content files for an existing works, with type, worksId and files set on the public req
 * by the caller and the method code overridden to 1. On success it posts a WorksChangedEvent with
 * the id of the works returned by the server.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.event.WorksChangedEvent;
import com.telmerex.winsharemusic.network.dataType.Works;

import de.greenrobot.event.EventBus;

public class CmdWorksUploadContent extends BaseCmd<CmdWorksUploadContent.Res> {
    public Req req = new Req();

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String type;
        public String worksId;
        /**
         * A single string, so the caller decides how several files are packed into it.
         */
        public String files;

        public Req() {
            super("telmerex.works.uploadContent");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;

        @Override
        public void doOnSuccess() {
            // Unlike the favorites commands, the base doOnSuccess is not called before the event
            // is posted.
            EventBus.getDefault().post(new WorksChangedEvent(result.works.worksId));
        }
    }

    public static class Result {
        public Works works;
    }
}
