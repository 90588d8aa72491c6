/*
 * Wires the finish button of SetPasswordActivity. bind looks up the required txtFinish view in the
 * source and attaches a listener that forwards clicks to the target's onClick_finish. unbind has
 * nothing to release.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

public class SetPasswordActivity$$ViewBinder<T extends SetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtFinish, "method 'onClick_finish'");
    view.setOnClickListener(new FinishClick(target));
  }

  @Override
  public void unbind(T target) {
  }

  /**
   * Holds the activity so that doClick can call it, and inherits ButterKnife's debouncing, which
   * ignores further clicks until the current one has been handled.
   */
  static class FinishClick extends DebouncingOnClickListener {
    private final SetPasswordActivity activity;

    FinishClick(SetPasswordActivity activity) {
      this.activity = activity;
    }

    @Override
    public void doClick(View view) {
      activity.onClick_finish();
    }
  }
}
