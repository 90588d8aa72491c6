package com.telmerex.winsharemusic.ui.user;

import android.view.View;

class RealNameVerifyActivity$1 implements View.OnClickListener {
  final RealNameVerifyActivity activity;

  RealNameVerifyActivity$1(RealNameVerifyActivity activity) {
    this.activity = activity;
  }

  /**
   * Title-bar back button closes the screen.
   */
  @Override public void onClick(View v) {
    activity.finish();
  }
}
