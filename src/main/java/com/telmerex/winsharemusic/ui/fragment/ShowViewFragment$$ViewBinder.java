/*
 * Binds the show fragment's pull-to-refresh list, found by the id list, to its field on bind and
 * clears that field on unbind. A missing view fails with the field description.
 */
package com.telmerex.winsharemusic.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ShowViewFragment$$ViewBinder<T extends ShowViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.list, "field 'mPullRefreshListView'");
  }

  @Override
  public void unbind(T target) {
    target.mPullRefreshListView = null;
  }
}
