/*
 * Binds LikeMusicActivity's views: bind looks up the pull-to-refresh list and stores it in the
 * activity's rvContent field, then puts click listeners on three layout views that call the
 * activity's category, ten-seconds and songlist handlers. unbind clears only that stored field and
 * leaves the listeners on their views.
 */
package com.telmerex.winsharemusic.ui.original;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

public class LikeMusicActivity$$ViewBinder<T extends com.telmerex.winsharemusic.ui.original.LikeMusicActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout lacks the id, so a missing rvContent fails during
    // bind instead of leaving a null field to fail later.
    view = finder.findRequiredView(source, R.id.rvContent, "field 'rvContent'");
    target.rvContent = finder.castView(view, R.id.rvContent, "field 'rvContent'");
    view = finder.findRequiredView(source, R.id.llcategory, "method 'onClick_category'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_category();
      }
    });
    view = finder.findRequiredView(source, R.id.llTenSeconds, "method 'onClick_tenSeconds'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_tenSeconds();
      }
    });
    view = finder.findRequiredView(source, R.id.llSonglist, "method 'onClick_songlist'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_songlist();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.rvContent = null;
  }
}
