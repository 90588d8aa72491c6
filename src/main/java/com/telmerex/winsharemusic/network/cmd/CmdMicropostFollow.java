/*
 * Follows a user: callers set req.followUserId, getRequest returns that Req, and on success Res
 * posts a UserInfoChangedEvent for the current user on the default EventBus.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.event.UserInfoChangedEvent;
import com.telmerex.winsharemusic.ui.user.UserManager;

import de.greenrobot.event.EventBus;

/**
 *   关注
 */
public class CmdMicropostFollow extends BaseCmd<CmdMicropostFollow.Res>{

    public Req req = new Req();

    @Override
    public BaseRequest getRequest() {
        return req;
    }


    public static class Req extends BaseRequestUserIDAndToken{
        public String followUserId;

        public Req() {
            super("telmerex.micropost.follow");
        }
    }

    public static class Res extends BaseResponse{

        @Override
        public void doOnSuccess() {
            // Runs the base success handling first, so the event is posted only after it.
            super.doOnSuccess();
            EventBus.getDefault().post(new UserInfoChangedEvent(UserManager.getUserId(), null));
        }
    }
}
