/*
 * Sends a headImage value with method code 1 on a user-ID-and-token request. On success the
 * response posts a UserInfoChangedEvent for the current user on the default EventBus, so
 * subscribers learn of the change. The result carries a User.
 */
package com.telmerex.winsharemusic.network.cmd;

import com.telmerex.winsharemusic.event.UserInfoChangedEvent;
import com.telmerex.winsharemusic.network.dataType.User;
import com.telmerex.winsharemusic.ui.user.UserManager;

import de.greenrobot.event.EventBus;

public class CmdUploadHeadImage extends BaseCmd<CmdUploadHeadImage.Res> {

    private Req req = new Req();

    public CmdUploadHeadImage(String headImage) {
        req.headImage = headImage;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    public BaseRequest getRequest() {
        return req;
    }

    public static class Req extends BaseCmd.BaseRequestUserIDAndToken {
        public Req() {
            super("telmerex.user.uploadHeadImage");
        }
        public String headImage;
    }

    public static class Res extends BaseCmd.BaseResponse {
        public Result result;

        /**
         * Takes the user ID from UserManager, not from result, and passes null as the event's
         * second argument. Listeners therefore get no User object from this event.
         */
        @Override
        public void doOnSuccess() {
            // 用户信息变更
            EventBus.getDefault().post(new UserInfoChangedEvent(UserManager.getUserId(), null));
        }
    }

    public static class Result {
        public User user;
    }
}
