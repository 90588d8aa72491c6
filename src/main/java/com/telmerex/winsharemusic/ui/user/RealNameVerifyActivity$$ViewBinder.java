/*
 * Connects the txtOK view of a RealNameVerifyActivity to its field and sends its clicks to
 * onClick_OK. bind looks the view up, stores it and attaches the listener, and unbind clears the
 * field so the activity no longer holds the view.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

public class RealNameVerifyActivity$$ViewBinder<T extends RealNameVerifyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtOK, "field 'txtOK' and method 'onClick_OK'");
    target.txtOK = finder.castView(view, R.id.txtOK, "field 'txtOK'");
    // The listener keeps the binder and the target, and DebouncingOnClickListener filters clicks
    // that come too close together before doClick runs.
    view.setOnClickListener(new OkClick(this, target));
  }

  @Override public void unbind(T target) {
    target.txtOK = null;
  }

  static class OkClick extends DebouncingOnClickListener {
    final RealNameVerifyActivity$$ViewBinder binder;
    private final RealNameVerifyActivity target;

    OkClick(RealNameVerifyActivity$$ViewBinder binder, RealNameVerifyActivity target) {
      this.binder = binder;
      this.target = target;
    }

    @Override public void doClick(View p0) {
      target.onClick_OK();
    }
  }
}
