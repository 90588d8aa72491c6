/*
 * Connects the two InfoLineView rows of a SecutityActivity, ilvChangePW and ilvVerifyPhone, to
 * their fields and sends their clicks to onClick_changePW and onClick_verifyPhone. bind must run
 * before the activity reads either field, and unbind sets both back to null.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

public class SecutityActivity$$ViewBinder<T extends SecutityActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails on a missing view instead of returning null, and the description
    // string names the field and the method in that failure.
    view = finder.findRequiredView(source, R.id.ilvChangePW, "field 'ilvChangePW' and method 'onClick_changePW'");
    target.ilvChangePW = finder.castView(view, R.id.ilvChangePW, "field 'ilvChangePW'");
    view.setOnClickListener(new ChangePasswordClick(this, target));
    view = finder.findRequiredView(source, R.id.ilvVerifyPhone, "field 'ilvVerifyPhone' and method 'onClick_verifyPhone'");
    target.ilvVerifyPhone = finder.castView(view, R.id.ilvVerifyPhone, "field 'ilvVerifyPhone'");
    // Each row gets its own listener object, so the two click paths stay separate.
    view.setOnClickListener(new VerifyPhoneClick(this, target));
  }

  @Override public void unbind(T target) {
    target.ilvChangePW = null;
    target.ilvVerifyPhone = null;
  }

  /**
   * Forwards a debounced click to onClick_changePW through the stored target; the binder reference
   * is kept but doClick never reads it.
   */
  static class ChangePasswordClick extends DebouncingOnClickListener {
    final SecutityActivity$$ViewBinder binder;
    private final SecutityActivity target;

    ChangePasswordClick(SecutityActivity$$ViewBinder binder, SecutityActivity target) {
      this.binder = binder;
      this.target = target;
    }

    @Override public void doClick(View p0) {
      target.onClick_changePW();
    }
  }

  static class VerifyPhoneClick extends DebouncingOnClickListener {
    final SecutityActivity$$ViewBinder binder;
    private final SecutityActivity target;

    VerifyPhoneClick(SecutityActivity$$ViewBinder binder, SecutityActivity target) {
      this.binder = binder;
      this.target = target;
    }

    @Override public void doClick(View p0) {
      target.onClick_verifyPhone();
    }
  }
}
