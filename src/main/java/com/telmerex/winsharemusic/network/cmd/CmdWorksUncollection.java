/*
 * Removes one or more works from the user's favorites in one request, sending their ids joined
 * with commas. Its success handling matches the add command: after the base handling, it posts a
 * FavoritesChangedEvent and a UserInfoChangedEvent for the current user on the default EventBus.
 */
package com.telmerex.winsharemusic.network.cmd;

import android.support.annotation.NonNull;

import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.event.FavoritesChangedEvent;
import com.telmerex.winsharemusic.event.UserInfoChangedEvent;
import com.telmerex.winsharemusic.ui.user.UserManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CmdWorksUncollection extends BaseCmd<CmdWorksUncollection.Res> {
    private Req req = new Req();

    public CmdWorksUncollection(@NonNull List<String> worksIdList) {
        // A list of "a" and "b" is sent as "a,b".
        req.worksId = StringUtil.join(worksIdList, ",");
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String worksId;

        public Req() {
            super("telmerex.works.uncollection");
        }
    }

    public static class Res extends BaseResponse {
        @Override
        public void doOnSuccess() {
            // Base handling runs before the events, the same order as when adding favorites.
            super.doOnSuccess();
            EventBus.getDefault().post(FavoritesChangedEvent.getInstance());
            EventBus.getDefault().post(new UserInfoChangedEvent(UserManager.getUserId(), null));
        }
    }
}
