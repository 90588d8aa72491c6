/*
 * Binds the three password inputs of ModifyPasswordActivity from the source view and routes taps
 * on txtFinish to onClick_finish. bind runs once after the layout is set. unbind clears only the
 * three field references.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.library.view.ClickEditText;
import com.telmerex.winsharemusic.R;

public class ModifyPasswordActivity$$ViewBinder<T extends ModifyPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edtRepassword, "field 'edtRepassword'");
    target.edtRepassword = finder.<ClickEditText>castView(view, R.id.edtRepassword, "field 'edtRepassword'");
    view = finder.findRequiredView(source, R.id.edtNewPassword, "field 'edtNewPassword'");
    target.edtNewPassword = finder.<ClickEditText>castView(view, R.id.edtNewPassword, "field 'edtNewPassword'");
    view = finder.findRequiredView(source, R.id.edtOldPassword, "field 'edtOldPassword'");
    target.edtOldPassword = finder.<ClickEditText>castView(view, R.id.edtOldPassword, "field 'edtOldPassword'");
    // txtFinish is looked up only to attach the listener. No field keeps it, so unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.txtFinish, "method 'onClick_finish'");
    // ButterKnife's debouncing listener drops a second tap that arrives before the first has been
    // handled, so one burst of taps submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_finish();
      }
    });
  }

  @Override public void unbind(T target) {
    target.edtRepassword = null;
    target.edtNewPassword = null;
    target.edtOldPassword = null;
  }
}
