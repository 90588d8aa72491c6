/*
 * Connects the view fields of NewMicropostActivity to the views in its layout, and clears them
 * again. bind looks up each id in source through the ButterKnife Finder, casts the found view to
 * the field's declared type and stores it on target. For edtText it also adds a TextWatcher that
 * calls target.onTextChanged after each edit. unbind nulls the same thirteen fields that bind
 * sets.
 */
package com.telmerex.winsharemusic.ui.micropost;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class NewMicropostActivity$$ViewBinder<T extends NewMicropostActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView does not hand back null for a missing id. Binding stops with an error that
   * quotes the description string, so every id below must exist in the layout passed as source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pcvPicture, "field 'pcvPicture'");
    target.pcvPicture = finder.castView(view, R.id.pcvPicture, "field 'pcvPicture'");
    view = finder.findRequiredView(source, R.id.radioButton3, "field 'radioButton3'");
    target.radioButton3 = finder.castView(view, R.id.radioButton3, "field 'radioButton3'");
    view = finder.findRequiredView(source, R.id.radioButton1, "field 'radioButton1'");
    target.radioButton1 = finder.castView(view, R.id.radioButton1, "field 'radioButton1'");
    view = finder.findRequiredView(source, R.id.radioButton8, "field 'radioButton8'");
    target.radioButton8 = finder.castView(view, R.id.radioButton8, "field 'radioButton8'");
    view = finder.findRequiredView(source, R.id.flowRadioGroup, "field 'flowRadioGroup'");
    target.flowRadioGroup = finder.castView(view, R.id.flowRadioGroup, "field 'flowRadioGroup'");
    view = finder.findRequiredView(source, R.id.radioButton6, "field 'radioButton6'");
    target.radioButton6 = finder.castView(view, R.id.radioButton6, "field 'radioButton6'");
    view = finder.findRequiredView(source, R.id.radioButton2, "field 'radioButton2'");
    target.radioButton2 = finder.castView(view, R.id.radioButton2, "field 'radioButton2'");
    // The description names both the field and the method because this view is also the source of
    // the text listener attached just below.
    view = finder.findRequiredView(source, R.id.edtText, "field 'edtText' and method 'onTextChanged'");
    target.edtText = finder.castView(view, R.id.edtText, "field 'edtText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only afterTextChanged forwards to the activity. The other two callbacks are empty, so the
      // activity sees each edit once, with the new text already in edtText.
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onTextChanged();
      }
    });
    view = finder.findRequiredView(source, R.id.radioButton4, "field 'radioButton4'");
    target.radioButton4 = finder.castView(view, R.id.radioButton4, "field 'radioButton4'");
    view = finder.findRequiredView(source, R.id.radioButton5, "field 'radioButton5'");
    target.radioButton5 = finder.castView(view, R.id.radioButton5, "field 'radioButton5'");
    view = finder.findRequiredView(source, R.id.selectlay, "field 'selectlay'");
    target.selectlay = finder.castView(view, R.id.selectlay, "field 'selectlay'");
    view = finder.findRequiredView(source, R.id.radioButton7, "field 'radioButton7'");
    target.radioButton7 = finder.castView(view, R.id.radioButton7, "field 'radioButton7'");
    view = finder.findRequiredView(source, R.id.radioButton9, "field 'radioButton9'");
    target.radioButton9 = finder.castView(view, R.id.radioButton9, "field 'radioButton9'");
  }

  /**
   * Nulls every field that bind set, the same thirteen. Activity code that runs after this finds
   * null views.
   */
  @Override public void unbind(T target) {
    target.pcvPicture = null;
    target.radioButton3 = null;
    target.radioButton1 = null;
    target.radioButton8 = null;
    target.flowRadioGroup = null;
    target.radioButton6 = null;
    target.radioButton2 = null;
    target.edtText = null;
    target.radioButton4 = null;
    target.radioButton5 = null;
    target.selectlay = null;
    target.radioButton7 = null;
    target.radioButton9 = null;
  }
}
