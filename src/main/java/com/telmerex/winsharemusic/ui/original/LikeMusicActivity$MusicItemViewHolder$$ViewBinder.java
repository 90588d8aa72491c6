/*
 * Binds one list row of LikeMusicActivity: the row's icon, name and description views go into the
 * holder's fields, and the menu image gets a debounced click listener that calls the holder's
 * onClick_menu. unbind nulls the three view fields but leaves the listener in place.
 */
package com.telmerex.winsharemusic.ui.original;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

public class LikeMusicActivity$MusicItemViewHolder$$ViewBinder<T extends com.telmerex.winsharemusic.ui.original.LikeMusicActivity.MusicItemViewHolder> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgIcon, "field 'imgIcon'");
    target.imgIcon = finder.castView(view, R.id.imgIcon, "field 'imgIcon'");
    view = finder.findRequiredView(source, R.id.txtName, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.txtName, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.txtDescribe, "field 'txtDescribe'");
    target.txtDescribe = finder.castView(view, R.id.txtDescribe, "field 'txtDescribe'");
    // The menu image is looked up only to attach its listener and is not kept in a field.
    view = finder.findRequiredView(source, R.id.imgMenu, "method 'onClick_menu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_menu();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.imgIcon = null;
    target.txtName = null;
    target.txtDescribe = null;
  }
}
