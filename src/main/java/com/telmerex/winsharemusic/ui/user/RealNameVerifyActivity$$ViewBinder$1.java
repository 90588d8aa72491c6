package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click handler; a rapid second tap on the OK button is ignored.
 */
class RealNameVerifyActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  final RealNameVerifyActivity$$ViewBinder binder;
  private final RealNameVerifyActivity target;

  RealNameVerifyActivity$$ViewBinder$1(RealNameVerifyActivity$$ViewBinder binder, RealNameVerifyActivity target) {
    this.binder = binder;
    this.target = target;
  }

  @Override public void doClick(View p0) {
    // Starts the upload-then-submit flow.
    target.onClick_OK();
  }
}
