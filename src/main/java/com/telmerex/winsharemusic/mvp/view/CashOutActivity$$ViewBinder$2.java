package com.telmerex.winsharemusic.mvp.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes taps on the OK button to onClick_OK. The debouncing base ignores rapid repeat taps.
 */
class CashOutActivity$$ViewBinder$2 extends DebouncingOnClickListener {
  final CashOutActivity$$ViewBinder binder;

  private final CashOutActivity target;

  CashOutActivity$$ViewBinder$2(CashOutActivity$$ViewBinder binder, CashOutActivity target) {
      this.binder = binder;
      this.target = target;
  }

  @Override public void doClick(View view) {
      target.onClick_OK();
  }
}
