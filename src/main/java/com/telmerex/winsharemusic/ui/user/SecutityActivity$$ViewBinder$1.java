package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced handler for the change-password row; repeated quick taps are ignored.
 */
class SecutityActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  final SecutityActivity$$ViewBinder binder;
  private final SecutityActivity target;

  SecutityActivity$$ViewBinder$1(SecutityActivity$$ViewBinder binder, SecutityActivity target) {
    this.binder = binder;
    this.target = target;
  }

  @Override public void doClick(View p0) {
    target.onClick_changePW();
  }
}
