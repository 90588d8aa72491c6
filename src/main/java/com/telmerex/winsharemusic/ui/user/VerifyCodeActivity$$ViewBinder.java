/*
 * Connects the verify-code screen's three clickable views to the activity's handlers: the protocol
 * link, the send-code text and the Next button. Each lookup is required, and each listener is
 * debounced so that rapid repeat taps are dropped before they reach the activity. No view fields
 * are stored, so unbind has nothing to release.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

public class VerifyCodeActivity$$ViewBinder<T extends VerifyCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target method, so the error raised for a missing view says
    // which handler could not be bound.
    view = finder.findRequiredView(source, R.id.txtProtocol, "method 'onClick_protocol'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick_protocol();
      }
    });
    view = finder.findRequiredView(source, R.id.txtVerifyCode, "method 'sendVerifyCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.sendVerifyCode();
      }
    });
    view = finder.findRequiredView(source, R.id.btnNext, "method 'onClick_next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick_next();
      }
    });
  }

  /**
   * Left empty because bind assigns no fields on the target.
   */
  @Override public void unbind(T target) {
  }
}
