/*
 * Binds WorksListActivityHolder's refreshable list and its three tab views from the activity
 * layout, and nulls them on unbind.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.view.FavTabItemView;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

public class WorksListActivityHolder$$ViewBinder<T extends WorksListActivityHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rvUploadList, "field 'rvUploadList'");
    target.rvUploadList = finder.castView(view, R.id.rvUploadList, "field 'rvUploadList'");
    // The tabs go into one list in the order lyric, compose, music, which is the order of the
    // holder's @Bind array, so the indexes passed to ButterKnife.apply follow that order.
    target.tabViews = ButterKnife.Finder.listOf(
        finder.<FavTabItemView>findRequiredView(source, R.id.tabLyric, "field 'tabViews'"),
        finder.<FavTabItemView>findRequiredView(source, R.id.tabCompose, "field 'tabViews'"),
        finder.<FavTabItemView>findRequiredView(source, R.id.tabMusic, "field 'tabViews'"));
  }

  @Override public void unbind(T target) {
    target.rvUploadList = null;
    target.tabViews = null;
  }
}
