/*
 * Binds the activity's edtText field to the view with that id and attaches a text watcher whose
 * afterTextChanged calls the activity's onTextChanged, so the length limit is applied after each
 * edit. unbind clears the field again.
 */
package com.telmerex.winsharemusic.ui.micropost;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class AddMessageActivity$$ViewBinder<T extends AddMessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the method that depend on this view, so an
    // error about a missing view can point to both.
    view = finder.findRequiredView(source, R.id.edtText, "field 'edtText' and method 'onTextChanged'");
    target.edtText = finder.castView(view, R.id.edtText, "field 'edtText'");
    ((TextView) view).addTextChangedListener(new MessageTextWatcher(this, target));
  }

  @Override public void unbind(T target) {
    target.edtText = null;
  }

  static class MessageTextWatcher implements TextWatcher {
    final AddMessageActivity$$ViewBinder binder;

    private final AddMessageActivity activity;

    MessageTextWatcher(AddMessageActivity$$ViewBinder binder,
        AddMessageActivity activity) {
      this.binder = binder;
      this.activity = activity;
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Only this callback forwards to the activity, so the limit check sees the edited text; the
     * other two callbacks do nothing.
     */
    @Override public void afterTextChanged(Editable editable) {
      activity.onTextChanged(
      );
    }
  }
}
