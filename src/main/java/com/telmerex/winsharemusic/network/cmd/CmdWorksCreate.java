/*
 * Creates a works from the name, type, lyric, logo, description and labels the caller sets on req,
 * with the method code overridden to 1. On success it posts a WorksChangedEvent carrying the id of
 * the works in the reply, so views of that works can reload.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.event.WorksChangedEvent;
import com.telmerex.winsharemusic.network.dataType.Works;

import de.greenrobot.event.EventBus;

public class CmdWorksCreate extends BaseCmd<CmdWorksCreate.Res> {
    /**
     * Accepted values for req.type, sent as written. The third is lowercase while the first two
     * are capitalized.
     */
    public final static String TYPE_MUSIC = "Music";
    public final static String TYPE_LYRIC = "Lyric";
    public final static String TYPE_COMPOSE = "compose";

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
        public String name;
        public String type;
        public String worksId;
        public String lyric;
        public String logo;
        public String describe;
        public String labels;

        public Req() {
            super("telmerex.works.create");
        }
    }

    public static class Res extends BaseResponse {
        public Result result;

        @Override
        public void doOnSuccess() {
            // The id comes from the server's reply rather than from req.worksId, so it is
            // available even when req.worksId was left unset. The base doOnSuccess is not called.
            EventBus.getDefault().post(new WorksChangedEvent(result.works.worksId));
        }
    }

    public static class Result {
        public Works works;
    }
}
