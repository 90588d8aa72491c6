/*
 * Wires VerifyCodeActivityHolder's six view fields to the activity layout and attaches the text
 * listener for the verify-code field. Each field is found by id in source, cast and assigned, and
 * unbind nulls them again. The listener added here is how typing in edtVerifyCode reaches the
 * holder's onAfterTextChanged.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telmerex.library.view.ClickEditText;
import com.telmerex.winsharemusic.R;

public class VerifyCodeActivityHolder$$ViewBinder<T extends VerifyCodeActivityHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'");
    view = finder.findRequiredView(source, R.id.edtRefereesPhoneNum, "field 'edtRefereesPhoneNum'");
    target.edtRefereesPhoneNum = finder.castView(view, R.id.edtRefereesPhoneNum, "field 'edtRefereesPhoneNum'");
    // The description names both the field and the listener method because both depend on this one
    // view lookup.
    view = finder.findRequiredView(source, R.id.edtVerifyCode, "field 'edtVerifyCode' and method 'onAfterTextChanged'");
    target.edtVerifyCode = finder.castView(view, R.id.edtVerifyCode, "field 'edtVerifyCode'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
        target.onAfterTextChanged();
      }
    });
    view = finder.findRequiredView(source, R.id.edtPhoneNum, "field 'edtPhoneNum'");
    target.edtPhoneNum = finder.castView(view, R.id.edtPhoneNum, "field 'edtPhoneNum'");
    view = finder.findRequiredView(source, R.id.txtVerifyCode, "field 'txtVerifyCode'");
    target.txtVerifyCode = finder.castView(view, R.id.txtVerifyCode, "field 'txtVerifyCode'");
    view = finder.findRequiredView(source, R.id.llRegistInfo, "field 'llRegistInfo'");
    target.llRegistInfo = finder.castView(view, R.id.llRegistInfo, "field 'llRegistInfo'");
  }

  @Override public void unbind(T target) {
    target.btnNext = null;
    target.edtRefereesPhoneNum = null;
    target.edtVerifyCode = null;
    target.edtPhoneNum = null;
    target.txtVerifyCode = null;
    target.llRegistInfo = null;
  }
}
