package com.telmerex.winsharemusic.ui.user;

import com.telmerex.winsharemusic.event.BindPhoneSuccessEvent;
import com.telmerex.winsharemusic.event.RegiestSuccessEvent;
import com.telmerex.winsharemusic.network.cmd.CmdUserVerifyPhone;
import com.telmerex.winsharemusic.ui.DialogManager;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

class SetPasswordActivity$2 implements Action1<CmdUserVerifyPhone.Res> {
    final SetPasswordActivity activity;

    SetPasswordActivity$2(SetPasswordActivity activity) {
        this.activity=activity;
    }

    @Override
    public void call(CmdUserVerifyPhone.Res res) {
        DialogManager.showToast(activity, res.resInfo);
        if(res.isSuccess()){
            EventBus.getDefault().post(new RegiestSuccessEvent());
            EventBus.getDefault().post(new BindPhoneSuccessEvent());
            activity.finish();
        }
    }
}
