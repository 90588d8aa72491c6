/*
 * Looks up the selection mark and the picture view inside one grid cell and stores them on a
 * PictureItemHolder; each lookup fails if its id is missing from the cell layout.
 */
package com.telmerex.winsharemusic.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class PictureListActivity$PictureItemHolder$$ViewBinder<T extends PictureListActivity.PictureItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgPictureSelected, "field 'imgPictureSelected'");
    target.imgPictureSelected = finder.castView(view, R.id.imgPictureSelected, "field 'imgPictureSelected'");
    view = finder.findRequiredView(source, R.id.imgPicture, "field 'imgPicture'");
    target.imgPicture = finder.castView(view, R.id.imgPicture, "field 'imgPicture'");
  }

  /**
   * Nulls both fields so the holder no longer refers to the cell's views.
   */
  @Override public void unbind(T target) {
    target.imgPictureSelected = null;
    target.imgPicture = null;
  }
}
