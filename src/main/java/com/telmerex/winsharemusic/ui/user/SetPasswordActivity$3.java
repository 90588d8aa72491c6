package com.telmerex.winsharemusic.ui.user;

import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.ui.DialogManager;

import rx.functions.Action1;

class SetPasswordActivity$3 implements Action1<Throwable> {
    final SetPasswordActivity activity;

    SetPasswordActivity$3(SetPasswordActivity activity) {
        this.activity=activity;
    }

    @Override
    public void call(Throwable throwable) {
        DialogManager.showToast(activity, BaseCmd.errorMsg(activity, throwable, "手机号绑定失败"));
    }
}
