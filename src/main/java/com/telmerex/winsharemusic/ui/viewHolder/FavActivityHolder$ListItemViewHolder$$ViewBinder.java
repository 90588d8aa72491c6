/*
 * Binds the five views of one favorites list row to a ListItemViewHolder. It also wires the
 * imgMenu and rbSelect clicks to onClick_menu and onClick_select through
 * DebouncingOnClickListener, which ignores a click that arrives too soon after the previous one.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

public class FavActivityHolder$ListItemViewHolder$$ViewBinder<T extends com.telmerex.winsharemusic.ui.viewHolder.FavActivityHolder.ListItemViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgMenu, "field 'imgMenu' and method 'onClick_menu'");
    target.imgMenu = finder.castView(view, R.id.imgMenu, "field 'imgMenu'");
    // The listener is attached to the view just found, before the variable is reused for the next
    // lookup; target is final so the listener can call the holder later.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_menu();
      }
    });
    view = finder.findRequiredView(source, R.id.rbSelect, "field 'rbSelect' and method 'onClick_select'");
    target.rbSelect = finder.castView(view, R.id.rbSelect, "field 'rbSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_select();
      }
    });
    view = finder.findRequiredView(source, R.id.txtDescribe, "field 'txtDescribe'");
    target.txtDescribe = finder.castView(view, R.id.txtDescribe, "field 'txtDescribe'");
    view = finder.findRequiredView(source, R.id.txtName, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.txtName, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.imgIcon, "field 'imgIcon'");
    target.imgIcon = finder.castView(view, R.id.imgIcon, "field 'imgIcon'");
  }

  /**
   * Only field references are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.imgMenu = null;
    target.rbSelect = null;
    target.txtDescribe = null;
    target.txtName = null;
    target.imgIcon = null;
  }
}
