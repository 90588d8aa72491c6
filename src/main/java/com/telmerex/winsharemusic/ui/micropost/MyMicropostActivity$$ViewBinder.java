/*
 * Connects the activity's four layout views to its fields after inflation and clears them again on
 * unbind. bind looks up each view by resource id as a required view. It casts the list and the
 * delete bar to their field types, while lrcon and dellay stay plain View fields.
 */
package com.telmerex.winsharemusic.ui.micropost;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.view.DelItemView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyMicropostActivity$$ViewBinder<T extends com.telmerex.winsharemusic.ui.micropost.MyMicropostActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.lrcon, "field 'lrcon'");
    target.lrcon = view;
    view = finder.findRequiredView(source, R.id.dellay, "field 'dellay'");
    target.dellay = view;
    view = finder.findRequiredView(source, R.id.delitemview, "field 'delitemview'");
    target.delitemview = finder.castView(view, R.id.delitemview, "field 'delitemview'");
  }

  /**
   * Nulls the same four fields so the destroyed activity no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.mPullRefreshListView = null;
    target.lrcon = null;
    target.dellay = null;
    target.delitemview = null;
  }
}
