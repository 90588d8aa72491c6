/*
 * Looks up each list row's views by id and stores them in the ItemHolder fields, then hooks the
 * menu icon's clicks to onClick_menu. Unbind sets every one of those fields back to null. All the
 * lookups are required, so a row layout missing any of these ids fails at bind time rather than
 * later.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class WorksActivity$ItemHolder$$ViewBinder<T extends WorksActivity.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtDescribe, "field 'txtDescribe'");
    target.txtDescribe = finder.castView(view, R.id.txtDescribe, "field 'txtDescribe'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    // The root row view is stored as a plain View, so unlike the other fields it needs no cast.
    target.root = view;
    view = finder.findRequiredView(source, R.id.imgMenu, "field 'imgMenu' and method 'onClick_menu'");
    target.imgMenu = finder.castView(view, R.id.imgMenu, "field 'imgMenu'");
    // The debouncing listener drops a click that follows another too quickly, so a fast double tap
    // opens the menu dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_menu();
      }
    });
    view = finder.findRequiredView(source, R.id.imgIcon, "field 'imgIcon'");
    target.imgIcon = finder.castView(view, R.id.imgIcon, "field 'imgIcon'");
    view = finder.findRequiredView(source, R.id.txtName, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.txtName, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.txtState, "field 'txtState'");
    target.txtState = finder.castView(view, R.id.txtState, "field 'txtState'");
  }

  @Override
  public void unbind(T target) {
    target.txtDescribe = null;
    target.root = null;
    target.imgMenu = null;
    target.imgIcon = null;
    target.txtName = null;
    target.txtState = null;
  }
}
