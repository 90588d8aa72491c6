/*
 * bind looks up each id in source through the Finder. It stores rvFavList and llContentdo in the
 * activity's fields and attaches click listeners that call the activity's handlers; unbind
 * releases the fields. findRequiredView throws an error naming the description string when an id
 * is missing, so every id here must exist in the bound layout.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

/** Binds FavActivity's list and content layout and routes the edit bar, tab and play clicks. */
public class FavActivity$$ViewBinder<T extends FavActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * DebouncingOnClickListener drops a click that arrives before the previous one has been released
   * on the main thread, so a quick double tap runs a handler once; this holds for every listener
   * below.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rvFavList, "field 'rvFavList'");
    // castView casts to the field's type, and a view of another type fails with an error naming
    // the field.
    target.rvFavList = finder.castView(view, R.id.rvFavList, "field 'rvFavList'");
    view = finder.findRequiredView(source, R.id.llContentdo, "field 'llContentdo'");
    target.llContentdo = finder.castView(view, R.id.llContentdo, "field 'llContentdo'");
    // The edit bar handlers are called with no arguments, so none of them can tell which view was
    // clicked.
    view = finder.findRequiredView(source, R.id.rbSelectAll, "method 'onClick_selectAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_selectAll();
      }
    });
    view = finder.findRequiredView(source, R.id.txtEdit, "method 'onClick_edit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_edit();
      }
    });
    view = finder.findRequiredView(source, R.id.txtAddToPlaylist, "method 'onClick_addToPlaylist'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_addToPlaylist();
      }
    });
    view = finder.findRequiredView(source, R.id.txtEditCancel, "method 'onClick_editCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_editCancel();
      }
    });
    view = finder.findRequiredView(source, R.id.txtFavRemove, "method 'onClick_favRemove'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_favRemove();
      }
    });
    // The three tabs share onClick_tab, which picks the tab by the clicked view's id.
    view = finder.findRequiredView(source, R.id.tabMusic, "method 'onClick_tab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_tab(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tabCompose, "method 'onClick_tab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_tab(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tabLyric, "method 'onClick_tab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_tab(p0);
      }
    });
    // onClick_play receives the clicked view, as the tab handler does.
    view = finder.findRequiredView(source, R.id.txtPlay, "method 'onClick_play'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_play(p0);
      }
    });
  }

  /**
   * Only the two fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.rvFavList = null;
    target.llContentdo = null;
  }
}
