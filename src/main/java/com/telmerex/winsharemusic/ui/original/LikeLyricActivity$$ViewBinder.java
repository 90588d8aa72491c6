/*
 * Binds the activity's views. It finds the required recycler list and stores it in the target's
 * field, and it puts a debounced click listener on the write-lyric text that calls the target's
 * handler.
 */
package com.telmerex.winsharemusic.ui.original;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

public class LikeLyricActivity$$ViewBinder<T extends LikeLyricActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rvContent, "field 'rvContent'");
    target.rvContent = (PullToRefreshRecyclerView) finder.castView(view, R.id.rvContent, "field 'rvContent'");
    view = finder.findRequiredView(source, R.id.txtWriteLyric, "method 'onClick_writeLyric'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_writeLyric();
      }
    });
  }

  /**
   * Unbinding clears only the stored list field, and the click listener stays attached to its
   * view.
   */
  @Override public void unbind(T target) {
    target.rvContent = null;
  }
}
