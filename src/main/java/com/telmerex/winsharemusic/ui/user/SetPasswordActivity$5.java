package com.telmerex.winsharemusic.ui.user;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.ui.DialogManager;

import rx.functions.Action1;

class SetPasswordActivity$5 implements Action1<Throwable> {
    final SetPasswordActivity activity;

    SetPasswordActivity$5(SetPasswordActivity activity) {
        this.activity=activity;
    }

    @Override
    public void call(Throwable throwable) {
        DialogManager.showToast(activity, BaseCmd.errorMsg(activity, throwable, activity.getString(R.string.modify_pwd_err)));
    }
}
