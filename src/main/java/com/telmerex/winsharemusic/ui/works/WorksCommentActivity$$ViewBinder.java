/*
 * Generated view binding for WorksCommentActivity: bind looks up the pull-to-refresh list and the
 * edit bar by id, fails when either is missing, stores them in the target's fields and routes
 * edit-bar clicks to newMicropost; unbind sets both fields back to null.
 */
package com.telmerex.winsharemusic.ui.works;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class WorksCommentActivity$$ViewBinder<T extends com.telmerex.winsharemusic.ui.works.WorksCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.view_edit_lay, "field 'vieweditlay' and method 'newMicropost'");
    target.vieweditlay = view;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newMicropost();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mPullRefreshListView = null;
    target.vieweditlay = null;
  }
}
