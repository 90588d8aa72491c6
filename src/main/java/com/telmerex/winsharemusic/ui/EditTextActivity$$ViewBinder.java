/*
 * Connects EditTextActivity's views to its fields. bind looks up the scroll view and the text
 * field by id and stores them on the target. It also attaches a text watcher whose
 * afterTextChanged calls target.onTextChanged, so the length check runs after each edit. unbind
 * sets both fields back to null.
 */
package com.telmerex.winsharemusic.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telmerex.library.view.ClickEditText;
import com.telmerex.winsharemusic.R;

public class EditTextActivity$$ViewBinder<T extends EditTextActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.edtText, "field 'edtText' and method 'onTextChanged'");
    target.edtText = finder.castView(view, R.id.edtText, "field 'edtText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
        target.onTextChanged();
      }
    });
  }

  @Override public void unbind(T target) {
    target.scrollView = null;
    target.edtText = null;
  }
}
