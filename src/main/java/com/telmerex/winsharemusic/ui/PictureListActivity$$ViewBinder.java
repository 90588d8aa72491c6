/*
 * Binds PictureListActivity's views from the given source: findRequiredView fails when an id is
 * absent, castView fills the grid and counter fields, and the OK and preview views get click
 * listeners that call the activity's handlers. unbind clears only the two fields and leaves those
 * listeners on their views.
 */
package com.telmerex.winsharemusic.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

public class PictureListActivity$$ViewBinder<T extends PictureListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rvPicture, "field 'rvPicture'");
    target.rvPicture = finder.castView(view, R.id.rvPicture, "field 'rvPicture'");
    view = finder.findRequiredView(source, R.id.txtNum, "field 'txtNum'");
    target.txtNum = finder.castView(view, R.id.txtNum, "field 'txtNum'");
    view = finder.findRequiredView(source, R.id.txtOK, "method 'onClick_ok'");
    // A debouncing listener ignores a click that follows another too closely, which keeps a quick
    // double tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p) {
        target.onClick_ok();
      }
    });
    view = finder.findRequiredView(source, R.id.txtPreview, "method 'onClick_preview'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p) {
        target.onClick_preview();
      }
    });
  }

  @Override public void unbind(T target) {
    target.rvPicture = null;
    target.txtNum = null;
  }
}
