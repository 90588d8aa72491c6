package com.telmerex.winsharemusic.ui.user;

import com.telmerex.winsharemusic.event.UserInfoChangedEvent;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.ui.DialogManager;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

class RealNameVerifyActivity$2 implements Action1<BaseCmd.BaseResponse> {
  final RealNameVerifyActivity activity;

  RealNameVerifyActivity$2(RealNameVerifyActivity activity) {
    this.activity = activity;
  }

  @Override public void call(BaseCmd.BaseResponse response) {
    // Enabled again even on success, before the screen closes.
    activity.txtOK.setEnabled(true);
    // The server message is shown whatever the outcome.
    DialogManager.showToast(activity, response.resInfo);
    if (response.isSuccess()) {
      // Tells other screens to reload user data now that verification is pending.
      EventBus.getDefault().post(new UserInfoChangedEvent(null));
      MusicPersonVerifyActivity.start(activity);
      activity.finish();
    }
  }
}
