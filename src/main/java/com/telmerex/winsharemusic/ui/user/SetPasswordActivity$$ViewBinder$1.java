package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SetPasswordActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  private final SetPasswordActivity activity;

  SetPasswordActivity$$ViewBinder$1(SetPasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClick_finish();
  }
}
