/*
 * Binds the password and repeat-password fields of a SetPasswordActivityHolder to their
 * ClickEditText views and nulls them on unbind. A missing id or a wrong view type fails during
 * bind, with the field named in the message.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.library.view.ClickEditText;
import com.telmerex.winsharemusic.R;

public class SetPasswordActivityHolder$$ViewBinder<T extends SetPasswordActivityHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edtPassword, "field 'edtPassword'");
    target.edtPassword = finder.castView(view, R.id.edtPassword, "field 'edtPassword'");
    view = finder.findRequiredView(source, R.id.edtRepassword, "field 'edtRepassword'");
    target.edtRepassword = finder.castView(view, R.id.edtRepassword, "field 'edtRepassword'");
  }

  @Override public void unbind(T target) {
    target.edtPassword = null;
    target.edtRepassword = null;
  }
}
