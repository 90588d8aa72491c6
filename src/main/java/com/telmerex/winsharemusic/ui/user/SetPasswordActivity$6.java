package com.telmerex.winsharemusic.ui.user;

import com.telmerex.winsharemusic.event.RegiestSuccessEvent;
import com.telmerex.winsharemusic.network.cmd.CmdUserRegister;
import com.telmerex.winsharemusic.ui.DialogManager;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

class SetPasswordActivity$6 implements Action1<CmdUserRegister.Res> {
    final SetPasswordActivity activity;

    SetPasswordActivity$6(SetPasswordActivity activity) {
        this.activity=activity;
    }

    @Override
    public void call(CmdUserRegister.Res res) {
        DialogManager.showToast(activity, res.resInfo);
        if (res.isSuccess()) {
            EventBus.getDefault().post(new RegiestSuccessEvent());
            UserInfoActivity.start(activity);
            UserManager.setLastLoginPhone(activity.phoneNum);
            activity.finish();
        }
    }
}
