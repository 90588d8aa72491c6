/*
 * Finds the required pull-to-refresh list in the inflated layout and stores it in the fragment's
 * field on bind; unbind clears that field, which SquareFragment null-checks before completing a
 * refresh.
 */
package com.telmerex.winsharemusic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class SquareFragment$$ViewBinder<T extends SquareFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
  }

  @Override public void unbind(T target) {
    target.mPullRefreshListView = null;
  }
}
