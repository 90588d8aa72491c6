/*
 * Adds one or more works to the user's favorites in a single request, sending their ids as one
 * comma-joined string. On success it posts two events on the default EventBus, one saying
 * favorites changed and one saying the current user's info changed, so listeners can refresh.
 */
package com.telmerex.winsharemusic.network.cmd;

import android.support.annotation.NonNull;

import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.event.FavoritesChangedEvent;
import com.telmerex.winsharemusic.event.UserInfoChangedEvent;
import com.telmerex.winsharemusic.ui.user.UserManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CmdWorksCollection extends BaseCmd<CmdWorksCollection.Res> {
    private Req req = new Req();

    public CmdWorksCollection(@NonNull List<String> worksIdList) {
        // The ids become one string: a list of "a" and "b" is sent as "a,b".
        req.worksId = StringUtil.join(worksIdList, ",");
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String worksId;

        public Req() {
            super("telmerex.works.collection");
        }
    }

    public static class Res extends BaseResponse {
        @Override
        public void doOnSuccess() {
            // Base success handling runs first, before either event is posted.
            super.doOnSuccess();
            EventBus.getDefault().post(FavoritesChangedEvent.getInstance());
            // Only the current user id is passed; the second argument is null.
            EventBus.getDefault().post(new UserInfoChangedEvent(UserManager.getUserId(), null));
        }
    }
}
