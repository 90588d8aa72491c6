/*
 * Binds the seven title bar views of a TitleBarHolder to their fields by layout id, and clears
 * those fields again on unbind.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

// Generated code from Butter Knife. Do not modify!
public class TitleBarHolder$$ViewBinder<T extends TitleBarHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each id in source and casts it to the field's type. A missing id or a view of the
   * wrong type raises an exception naming the field, so the layout must contain all seven views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtLeft, "field 'txtLeft'");
    target.txtLeft = finder.castView(view, R.id.txtLeft, "field 'txtLeft'");
    view = finder.findRequiredView(source, R.id.rlTitleBar, "field 'rlTitleBar'");
    target.rlTitleBar = finder.castView(view, R.id.rlTitleBar, "field 'rlTitleBar'");
    view = finder.findRequiredView(source, R.id.imgRight, "field 'imgRight'");
    target.imgRight = finder.castView(view, R.id.imgRight, "field 'imgRight'");
    view = finder.findRequiredView(source, R.id.txtRight, "field 'txtRight'");
    target.txtRight = finder.castView(view, R.id.txtRight, "field 'txtRight'");
    view = finder.findRequiredView(source, R.id.imgLeft, "field 'imgLeft'");
    target.imgLeft = finder.castView(view, R.id.imgLeft, "field 'imgLeft'");
    view = finder.findRequiredView(source, R.id.txtRight2, "field 'txtRight2'");
    target.txtRight2 = finder.castView(view, R.id.txtRight2, "field 'txtRight2'");
    // The title field is filled from the txtTitleBarTitle id, not from an id named after the
    // field.
    view = finder.findRequiredView(source, R.id.txtTitleBarTitle, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txtTitleBarTitle, "field 'txtTitle'");
  }

  /**
   * Drops every reference that bind set, so the holder's setters throw NullPointerException if
   * they are used afterwards.
   */
  @Override public void unbind(T target) {
    target.txtLeft = null;
    target.rlTitleBar = null;
    target.imgRight = null;
    target.txtRight = null;
    target.imgLeft = null;
    target.txtRight2 = null;
    target.txtTitle = null;
  }
}
