/*
 * Looks up each view by id, stores it in the activity's field and sets click listeners that call
 * into the activity; bind needs the layout in place, and unbind clears the fields.
 */
package com.telmerex.winsharemusic.ui.PlayListView;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

/** Binds PlayListViewActivity's count, add-songs button, button layout and list, and routes the play and add-songs clicks. */
public class PlayListViewActivity$$ViewBinder<T extends PlayListViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.num, "field 'num'");
    target.num = finder.castView(view, R.id.num, "field 'num'");
    // One view serves as both the addsongs field and the addSongs click target, so the listener
    // goes on the same view the field holds.
    view = finder.findRequiredView(source, R.id.addsongs, "field 'addsongs' and method 'addSongs'");
    target.addsongs = finder.castView(view, R.id.addsongs, "field 'addsongs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addSongs();
      }
    });
    view = finder.findRequiredView(source, R.id.btnlay, "field 'btnlay'");
    // Assigned without castView, so btnlay is kept as a plain View.
    target.btnlay = view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.play, "method 'playMusic'");
    // Debounced: taps arriving before the previous one is handled are dropped, so a double tap
    // starts playMusic once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.playMusic();
      }
    });
  }

  /**
   * Only the four fields are cleared; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.num = null;
    target.addsongs = null;
    target.btnlay = null;
    target.list = null;
  }
}
