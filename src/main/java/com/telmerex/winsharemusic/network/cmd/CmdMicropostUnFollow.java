/*
 * Unfollows the user in req.unfollowUserId. The response adds one behaviour on success: it
 * broadcasts a UserInfoChangedEvent on the default EventBus so subscribers learn that the current
 * user's info changed.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.event.UserInfoChangedEvent;
import com.telmerex.winsharemusic.ui.user.UserManager;

import de.greenrobot.event.EventBus;

/**
 * 取消关注
 */
public class CmdMicropostUnFollow extends BaseCmd<CmdMicropostUnFollow.Res> {
    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseRequestUserIDAndToken {
        public String unfollowUserId;

        public Req() {
            super("telmerex.micropost.unfollow");
        }
    }

    public static class Res extends BaseResponse {
        /**
         * Runs the base success handling first, then posts the event keyed by
         * UserManager.getUserId() with a null second argument. This happens on every successful
         * unfollow.
         */
        @Override
        public void doOnSuccess() {
            super.doOnSuccess();
            EventBus.getDefault().post(new UserInfoChangedEvent(UserManager.getUserId(), null));
        }
    }

}
