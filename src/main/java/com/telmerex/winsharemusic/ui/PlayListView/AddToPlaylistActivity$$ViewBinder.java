/*
 * Binds the activity's addbtn, list and numtext fields to their layout views and sends addbtn taps
 * to add(). unbind sets all three fields back to null so the activity no longer holds the released
 * views.
 */
package com.telmerex.winsharemusic.ui.PlayListView;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class AddToPlaylistActivity$$ViewBinder<T extends com.telmerex.winsharemusic.ui.PlayListView.AddToPlaylistActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.addbtn, "field 'addbtn' and method 'add'");
    target.addbtn = finder.castView(view, R.id.addbtn, "field 'addbtn'");
    // The debouncing listener filters out rapid repeat taps, so a quick double tap does not run
    // add() twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.add();
      }
    });
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.numtext, "field 'numtext'");
    target.numtext = finder.castView(view, R.id.numtext, "field 'numtext'");
  }

  @Override public void unbind(T target) {
    target.addbtn = null;
    target.list = null;
    target.numtext = null;
  }
}
