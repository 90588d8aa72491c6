/*
 * Butter Knife binder for CategoryActivity. bind looks up flCategory, casts it to FlowLayout and
 * stores it on the target. unbind clears it.
 */
package com.telmerex.winsharemusic.ui.original;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.library.view.FlowLayout;
import com.telmerex.winsharemusic.R;

public class CategoryActivity$$ViewBinder<T extends com.telmerex.winsharemusic.ui.original.CategoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field in its message, when the layout lacks this id.
    view = finder.findRequiredView(source, R.id.flCategory, "field 'flCategory'");
    target.flCategory = (FlowLayout) finder.castView(view, R.id.flCategory, "field 'flCategory'");
  }

  @Override
  public void unbind(T target) {
    target.flCategory = null;
  }
}
