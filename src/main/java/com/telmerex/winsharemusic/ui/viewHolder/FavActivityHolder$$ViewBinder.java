/*
 * Fills the view fields of a FavActivityHolder by looking up each id in source through the
 * ButterKnife Finder and casting it to the field's type, and gathers the three tab views into one
 * list. bind must run before the holder touches any of these fields. unbind sets every bound field
 * back to null so the holder stops referencing the views.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class FavActivityHolder$$ViewBinder<T extends com.telmerex.winsharemusic.ui.viewHolder.FavActivityHolder> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source; the quoted text names the field in
    // that failure, and castView reports a type mismatch the same way.
    view = finder.findRequiredView(source, R.id.txtAddToPlaylist, "field 'txtAddToPlaylist'");
    target.txtAddToPlaylist = finder.castView(view, R.id.txtAddToPlaylist, "field 'txtAddToPlaylist'");
    view = finder.findRequiredView(source, R.id.rbSelectAll, "field 'rbSelectAll'");
    target.rbSelectAll = finder.castView(view, R.id.rbSelectAll, "field 'rbSelectAll'");
    view = finder.findRequiredView(source, R.id.txtEdit, "field 'txtEdit'");
    target.txtEdit = finder.castView(view, R.id.txtEdit, "field 'txtEdit'");
    view = finder.findRequiredView(source, R.id.llPlay, "field 'llPlay'");
    target.llPlay = finder.castView(view, R.id.llPlay, "field 'llPlay'");
    view = finder.findRequiredView(source, R.id.rvFavList, "field 'rvFavList'");
    target.rvFavList = finder.castView(view, R.id.rvFavList, "field 'rvFavList'");
    view = finder.findRequiredView(source, R.id.txtSelectedNum, "field 'txtSelectedNum'");
    target.txtSelectedNum = finder.castView(view, R.id.txtSelectedNum, "field 'txtSelectedNum'");
    view = finder.findRequiredView(source, R.id.llBar, "field 'llBar'");
    target.llBar = finder.castView(view, R.id.llBar, "field 'llBar'");
    view = finder.findRequiredView(source, R.id.txtEditCancel, "field 'txtEditCancel'");
    target.txtEditCancel = finder.castView(view, R.id.txtEditCancel, "field 'txtEditCancel'");
    view = finder.findRequiredView(source, R.id.txtMusicNum, "field 'txtMusicNum'");
    target.txtMusicNum = finder.castView(view, R.id.txtMusicNum, "field 'txtMusicNum'");
    // The list order is tabLyric, tabCompose, tabMusic, matching the @Bind array on the field, so
    // the index handed to ButterKnife.apply follows this order.
    target.tabViews = finder.listOf(
      finder.<com.telmerex.winsharemusic.view.FavTabItemView>findRequiredView(source, R.id.tabLyric, "field 'tabViews'"), 
      finder.<com.telmerex.winsharemusic.view.FavTabItemView>findRequiredView(source, R.id.tabCompose, "field 'tabViews'"), 
      finder.<com.telmerex.winsharemusic.view.FavTabItemView>findRequiredView(source, R.id.tabMusic, "field 'tabViews'"));
  }

  /**
   * Nulls all ten bound fields; the holder must not read them again until bind runs.
   */
  @Override public void unbind(T target) {
    target.txtAddToPlaylist = null;
    target.rbSelectAll = null;
    target.txtEdit = null;
    target.llPlay = null;
    target.rvFavList = null;
    target.txtSelectedNum = null;
    target.llBar = null;
    target.txtEditCancel = null;
    target.txtMusicNum = null;
    target.tabViews = null;
  }
}
