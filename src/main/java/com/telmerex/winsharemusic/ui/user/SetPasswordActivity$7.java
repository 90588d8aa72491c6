package com.telmerex.winsharemusic.ui.user;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.DialogManager;

import java.net.ConnectException;

import rx.functions.Action1;

class SetPasswordActivity$7 implements Action1<Throwable>{
    final SetPasswordActivity activity;

    SetPasswordActivity$7(SetPasswordActivity activity) {
        this.activity=activity;
    }

    @Override
    public void call(Throwable throwable) {
        if (throwable instanceof ConnectException) {
            DialogManager.showToast(activity, activity.getString(R.string.msg_network_connection_error));
        } else {
            DialogManager.showToast(activity, activity.getString(R.string.set_pwd_err));
        }
    }
}
