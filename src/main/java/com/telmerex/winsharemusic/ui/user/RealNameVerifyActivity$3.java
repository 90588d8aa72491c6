package com.telmerex.winsharemusic.ui.user;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.DialogManager;

import java.net.ConnectException;

import rx.functions.Action1;

class RealNameVerifyActivity$3 implements Action1<Throwable> {
  final RealNameVerifyActivity activity;

  RealNameVerifyActivity$3(RealNameVerifyActivity activity) {
    this.activity = activity;
  }

  /**
   * Request error path. The button is enabled again so the user can retry.
   */
  @Override public void call(Throwable throwable) {
    activity.txtOK.setEnabled(true);
    // A refused connection gets the network message; any other error gets the generic failure
    // message.
    if (throwable instanceof ConnectException) {
      DialogManager.showToast(activity, activity.getResources().getString(R.string.msg_network_connection_error));
      return;
    }
    DialogManager.showToast(activity, activity.getString(R.string.realnameverify_fail));
  }
}
