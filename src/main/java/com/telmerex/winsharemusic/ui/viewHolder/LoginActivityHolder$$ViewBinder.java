/*
 * Binds and clears the password and phone-number fields of a LoginActivityHolder. Each id is
 * looked up as a required view and cast to ClickEditText. unbind nulls both fields so the holder
 * drops its view references.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.library.view.ClickEditText;
import com.telmerex.winsharemusic.R;

public class LoginActivityHolder$$ViewBinder<T extends LoginActivityHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edtPWD, "field 'edtPWD'");
    target.edtPWD = finder.castView(view, R.id.edtPWD, "field 'edtPWD'");
    view = finder.findRequiredView(source, R.id.edtPhoneNum, "field 'edtPhoneNum'");
    target.edtPhoneNum = finder.castView(view, R.id.edtPhoneNum, "field 'edtPhoneNum'");
  }

  @Override public void unbind(T target) {
    target.edtPWD = null;
    target.edtPhoneNum = null;
  }
}
