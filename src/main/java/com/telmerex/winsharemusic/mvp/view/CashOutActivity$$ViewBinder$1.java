package com.telmerex.winsharemusic.mvp.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes taps on the bank row to onClick_bank. The debouncing base ignores rapid repeat taps.
 */
class CashOutActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  final CashOutActivity$$ViewBinder binder;

  private final CashOutActivity target;

  CashOutActivity$$ViewBinder$1(CashOutActivity$$ViewBinder binder, CashOutActivity target) {
      this.binder = binder;
      this.target = target;
  }

  @Override public void doClick(View view) {
      target.onClick_bank();
  }
}
