/*
 * Binds the rvBackground field of UserBackgroundSelectActivity to the view with id rvBackground,
 * and clears that field again on unbind.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class UserBackgroundSelectActivity$$ViewBinder<T extends com.telmerex.winsharemusic.ui.user.UserBackgroundSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws, naming 'rvBackground', if the source has no view with this id.
    view = finder.findRequiredView(source, R.id.rvBackground, "field 'rvBackground'");
    target.rvBackground = finder.castView(view, R.id.rvBackground, "field 'rvBackground'");
  }

  @Override
  public void unbind(T target) {
    target.rvBackground = null;
  }
}
