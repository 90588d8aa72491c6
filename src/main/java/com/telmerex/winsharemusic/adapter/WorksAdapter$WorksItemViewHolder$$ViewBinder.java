/*
 * Connects a WorksItemViewHolder to its row layout. It looks up txtDescribe, imgIcon and txtName
 * by id and casts them into the holder's fields. It also routes clicks on imgMenu to onClick_menu.
 * findRequiredView fails when an id is missing, and the string argument names the field in that
 * error. unbind nulls the three fields but leaves the imgMenu listener in place.
 */
package com.telmerex.winsharemusic.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

public class WorksAdapter$WorksItemViewHolder$$ViewBinder<T extends WorksAdapter.WorksItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtDescribe, "field 'txtDescribe'");
    target.txtDescribe = finder.castView(view, R.id.txtDescribe, "field 'txtDescribe'");
    view = finder.findRequiredView(source, R.id.imgIcon, "field 'imgIcon'");
    target.imgIcon = finder.castView(view, R.id.imgIcon, "field 'imgIcon'");
    view = finder.findRequiredView(source, R.id.txtName, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.txtName, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.imgMenu, "method 'onClick_menu'");
    // The debouncing listener drops rapid repeat clicks, so one tap leads to one onClick_menu
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onClick_menu(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.txtDescribe = null;
    target.imgIcon = null;
    target.txtName = null;
  }
}
