/*
 * Connects the four view fields of PersonalTailorActivity to its layout in bind, and nulls them in
 * unbind. Each lookup fails with an error naming the field if the id is missing from source.
 */
package com.telmerex.winsharemusic.ui.micropost;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class PersonalTailorActivity$$ViewBinder<T extends PersonalTailorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.publishbtn, "field 'publishbtn'");
    target.publishbtn = finder.castView(view, R.id.publishbtn, "field 'publishbtn'");
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    view = finder.findRequiredView(source, R.id.select, "field 'select'");
    target.select = finder.castView(view, R.id.select, "field 'select'");
    // selectlay is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.selectlay, "field 'selectlay'");
    target.selectlay = view;
  }

  @Override public void unbind(T target) {
    target.publishbtn = null;
    target.close = null;
    target.select = null;
    target.selectlay = null;
  }
}
