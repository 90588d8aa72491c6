/*
 * Binds SortPlaylistActivity's list, delete button and count label from the layout into its
 * fields, and routes delete-button clicks to its del method through a debouncing listener; unbind
 * nulls the same three fields.
 */
package com.telmerex.winsharemusic.ui.PlayListView;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

public class SortPlaylistActivity$$ViewBinder<T extends com.telmerex.winsharemusic.ui.PlayListView.SortPlaylistActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
    // The same view lookup feeds both the field and the click listener, so the button the user
    // taps is the one stored in delbtn.
    view = finder.findRequiredView(source, R.id.delbtn, "field 'delbtn' and method 'del'");
    target.delbtn = finder.castView(view, R.id.delbtn, "field 'delbtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.del();
      }
    });
    view = finder.findRequiredView(source, R.id.numtext, "field 'numtext'");
    target.numtext = finder.castView(view, R.id.numtext, "field 'numtext'");
  }

  @Override
  public void unbind(T target) {
    target.list = null;
    target.delbtn = null;
    target.numtext = null;
  }
}
