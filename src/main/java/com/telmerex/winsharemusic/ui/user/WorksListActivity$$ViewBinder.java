/*
 * Binds WorksListActivity to its layout. bind looks up the required upload list view, casts it and
 * stores it in the target's rvUploadList field. It then gives each of the three tab views a
 * debounced click listener that forwards the clicked view to target.onClick_tab. unbind clears
 * only that field; the click listeners stay on the views.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

public class WorksListActivity$$ViewBinder<T extends com.telmerex.winsharemusic.ui.user.WorksListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if source has no view with this id, and the quoted text names the
    // binding in the error, so a layout without rvUploadList stops binding here.
    view = finder.findRequiredView(source, R.id.rvUploadList, "field 'rvUploadList'");
    target.rvUploadList = finder.castView(view, R.id.rvUploadList, "field 'rvUploadList'");
    view = finder.findRequiredView(source, R.id.tabLyric, "method 'onClick_tab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onClick_tab(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tabCompose, "method 'onClick_tab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onClick_tab(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tabMusic, "method 'onClick_tab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onClick_tab(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field is nulled; the tab listeners still hold target until their views are
    // released.
    target.rvUploadList = null;
  }
}
