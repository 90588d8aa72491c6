package com.telmerex.winsharemusic.ui.user;

import android.view.View;

class SecutityActivity$1 implements View.OnClickListener {
  final SecutityActivity activity;

  SecutityActivity$1(SecutityActivity activity) {
    this.activity = activity;
  }

  /**
   * Title-bar back button closes the screen.
   */
  @Override public void onClick(View v) {
    activity.finish();
  }
}
