/*
 * Connects LoadingActivity's splash image field to the view with id imgLoadingPicture when
 * binding, and sets it back to null on unbind, so the activity holds no view reference after it is
 * destroyed.
 */
package com.telmerex.winsharemusic.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class LoadingActivity$$ViewBinder<T extends LoadingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgLoadingPicture, "field 'imgLoadingPicture'");
    target.imgLoadingPicture = finder.castView(view, R.id.imgLoadingPicture, "field 'imgLoadingPicture'");
  }

  @Override public void unbind(T target) {
    target.imgLoadingPicture = null;
  }
}
