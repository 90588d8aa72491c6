/*
 * findRequiredView fails with the quoted description when an id is missing from the layout, so
 * bind needs the activity's layout in place first; unbind sets the same four fields back to null.
 */
package com.telmerex.winsharemusic.mvp.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

/** Binds BindBankActivity's name, bank, account and message views and routes the OK click. */
public class BindBankActivity$$ViewBinder<T extends BindBankActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtName, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.txtName, "field 'txtName'");
    // Id and field names differ here; the description uses the field name, so a missing-view error
    // reads "field 'edtBank'".
    view = finder.findRequiredView(source, R.id.edtBack, "field 'edtBank'");
    target.edtBank = finder.castView(view, R.id.edtBack, "field 'edtBank'");
    view = finder.findRequiredView(source, R.id.edtBackAccount, "field 'edtBankAccount'");
    target.edtBankAccount = finder.castView(view, R.id.edtBackAccount, "field 'edtBankAccount'");
    view = finder.findRequiredView(source, R.id.txtMsg, "field 'txtMsg'");
    target.txtMsg = finder.castView(view, R.id.txtMsg, "field 'txtMsg'");
    view = finder.findRequiredView(source, R.id.txtOK, "method 'onClick_OK'");
    // Debounced: taps that arrive before the first one has been handled are dropped, so a double
    // tap runs onClick_OK once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_OK();
      }
    });
  }

  @Override public void unbind(T target) {
    target.txtName = null;
    target.edtBank = null;
    target.edtBankAccount = null;
    target.txtMsg = null;
  }
}
