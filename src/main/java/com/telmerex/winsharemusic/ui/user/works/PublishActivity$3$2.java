package com.telmerex.winsharemusic.ui.user.works;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.DialogManager;

import java.net.ConnectException;

import rx.functions.Action1;

/**
 * A ConnectException gets the network-error string, and every other failure a generic message. The
 * screen stays open either way.
 */
class PublishActivity$3$2 implements Action1<Throwable> {
    final PublishActivity$3 parent;

    PublishActivity$3$2(PublishActivity$3 listener) {
        parent = listener;
    }

    @Override
    public void call(Throwable throwable) {
        String message;
        if ((throwable instanceof ConnectException)) {
            message = parent.activity.getString(R.string.msg_network_connection_error);
        } else {
            message = "作品设置失败";
        }
        DialogManager.showToast(parent.activity, message);
    }
}
