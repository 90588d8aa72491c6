package com.telmerex.winsharemusic.ui.user;

import com.telmerex.winsharemusic.event.RegiestSuccessEvent;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.ui.DialogManager;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

class SetPasswordActivity$4 implements Action1<BaseCmd.BaseResponse> {
    final SetPasswordActivity activity;

    SetPasswordActivity$4(SetPasswordActivity activity) {
        this.activity=activity;
    }

    @Override
    public void call(BaseCmd.BaseResponse baseResponse) {
        DialogManager.showToast(activity, baseResponse.resInfo);
        if (baseResponse.isSuccess()) {
            EventBus.getDefault().post(new RegiestSuccessEvent());
            activity.finish();
        }
    }
}
