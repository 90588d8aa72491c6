package com.telmerex.winsharemusic.ui.micropost;

import android.text.Editable;
import android.text.TextWatcher;

class AddMessageActivity$$ViewBinder$1 implements TextWatcher {
  final AddMessageActivity$$ViewBinder binder;

  private final AddMessageActivity activity;

  AddMessageActivity$$ViewBinder$1(AddMessageActivity$$ViewBinder binder,
      AddMessageActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  /**
   * Only afterTextChanged is forwarded. The length check runs on the finished edit, and the
   * truncating setText call re-enters here once.
   */
  @Override public void afterTextChanged(Editable editable) {
    activity.onTextChanged(
    );
  }
}
