/*
 * Connects the rvContent field of a TenSecondsMusicActivity to the PullToRefreshRecyclerView with
 * id rvContent, failing if it is absent, and unbind clears the field again.
 */
package com.telmerex.winsharemusic.ui.original;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

public class TenSecondsMusicActivity$$ViewBinder<T extends TenSecondsMusicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rvContent, "field 'rvContent'");
    target.rvContent = finder.<PullToRefreshRecyclerView>castView(view, R.id.rvContent, "field 'rvContent'");
  }

  @Override public void unbind(T target) {
    target.rvContent = null;
  }
}
