package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class SecutityActivity$$ViewBinder<T extends SecutityActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Both rows are required views; a layout missing either id makes binding fail.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ilvChangePW, "field 'ilvChangePW' and method 'onClick_changePW'");
    target.ilvChangePW = finder.castView(view, R.id.ilvChangePW, "field 'ilvChangePW'");
    // Listener goes on the same view just bound to ilvChangePW.
    view.setOnClickListener(new SecutityActivity$$ViewBinder$1(this, target));
    view = finder.findRequiredView(source, R.id.ilvVerifyPhone, "field 'ilvVerifyPhone' and method 'onClick_verifyPhone'");
    target.ilvVerifyPhone = finder.castView(view, R.id.ilvVerifyPhone, "field 'ilvVerifyPhone'");
    // Second row gets its own handler instance, routed to onClick_verifyPhone.
    view.setOnClickListener(new SecutityActivity$$ViewBinder$2(this, target));
  }

  /**
   * Clears both row references so they are not kept after unbinding.
   */
  @Override public void unbind(T target) {
    target.ilvChangePW = null;
    target.ilvVerifyPhone = null;
  }
}
