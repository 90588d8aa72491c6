/*
 * Looks up each view the detail screen needs by id in the given source and stores it in the
 * matching field of the target activity. It also attaches click listeners that call the activity's
 * handler methods: on four of those views, and on one view that no field keeps.
 * DebouncingOnClickListener suppresses repeated clicks in quick succession, so a fast double tap
 * calls the handler once. bind must run before any code reads the view fields, and unbind sets
 * them back to null.
 */
package com.telmerex.winsharemusic.ui.micropost;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MicropostDetailActivity$$ViewBinder<T extends com.telmerex.winsharemusic.ui.micropost.MicropostDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error quoting the description string when the id is absent from
    // the source, so every id here must exist in the layout the activity has set.
    view = finder.findRequiredView(source, R.id.community, "field 'community'");
    target.community = finder.castView(view, R.id.community, "field 'community'");
    // One lookup feeds both the field and the listener. The listener captures the final target, so
    // a click always calls the handler on the activity that was bound.
    view = finder.findRequiredView(source, R.id.sharelay, "field 'sharelay' and method 'sharelay'");
    target.sharelay = finder.castView(view, R.id.sharelay, "field 'sharelay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sharelay();
      }
    });
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.dotGood, "field 'dotGood'");
    target.dotGood = finder.castView(view, R.id.dotGood, "field 'dotGood'");
    view = finder.findRequiredView(source, R.id.communitylay, "field 'communitylay' and method 'community'");
    target.communitylay = finder.castView(view, R.id.communitylay, "field 'communitylay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.community();
      }
    });
    view = finder.findRequiredView(source, R.id.share, "field 'share'");
    target.share = finder.castView(view, R.id.share, "field 'share'");
    // listtab, listcon and selectbg are declared as plain View, so the found view is assigned
    // without castView.
    view = finder.findRequiredView(source, R.id.listtab, "field 'listtab'");
    target.listtab = view;
    view = finder.findRequiredView(source, R.id.listcon, "field 'listcon'");
    target.listcon = view;
    view = finder.findRequiredView(source, R.id.selectbg, "field 'selectbg'");
    target.selectbg = view;
    view = finder.findRequiredView(source, R.id.dotgoodImageView, "field 'dotgoodImageView'");
    target.dotgoodImageView = finder.castView(view, R.id.dotgoodImageView, "field 'dotgoodImageView'");
    view = finder.findRequiredView(source, R.id.newmicropost, "field 'newmicropost' and method 'newMicropost'");
    target.newmicropost = finder.castView(view, R.id.newmicropost, "field 'newmicropost'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.newMicropost();
      }
    });
    view = finder.findRequiredView(source, R.id.dotGoodlay, "field 'dotGoodlay' and method 'dotGoodlay'");
    target.dotGoodlay = finder.castView(view, R.id.dotGoodlay, "field 'dotGoodlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.dotGoodlay();
      }
    });
    // Only a listener is attached here; no field holds this view, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.realdotgoodlay, "method 'realdotgoodlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.realdotgoodlay();
      }
    });
  }

  /**
   * Drops the activity's references to the bound views; the click listeners stay attached to the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.community = null;
    target.sharelay = null;
    target.mPullRefreshListView = null;
    target.dotGood = null;
    target.communitylay = null;
    target.share = null;
    target.listtab = null;
    target.listcon = null;
    target.selectbg = null;
    target.dotgoodImageView = null;
    target.newmicropost = null;
    target.dotGoodlay = null;
  }
}
