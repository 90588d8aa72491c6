/*
 * Fills the six view fields of an InComeActivityHolder from a view source and clears them again.
 * bind looks up each id as a required view through the ButterKnife Finder and then casts it to the
 * field's declared type. unbind nulls the same six fields, so the holder no longer refers to the
 * views.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

public class InComeActivityHolder$$ViewBinder<T extends InComeActivityHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name goes into the lookup and the cast, so a missing id or a mismatched
    // view type reports which binding failed.
    view = finder.findRequiredView(source, R.id.txtSourcePicture, "field 'txtSourcePicture'");
    target.txtSourcePicture = finder.castView(view, R.id.txtSourcePicture, "field 'txtSourcePicture'");
    view = finder.findRequiredView(source, R.id.txtDownload, "field 'txtDownload'");
    target.txtDownload = finder.castView(view, R.id.txtDownload, "field 'txtDownload'");
    view = finder.findRequiredView(source, R.id.txtTotal, "field 'txtTotal'");
    target.txtTotal = finder.castView(view, R.id.txtTotal, "field 'txtTotal'");
    // rvDetail is cast to PullToRefreshRecyclerView rather than TextView, so the layout's view
    // with this id must be of that type.
    view = finder.findRequiredView(source, R.id.rvDetail, "field 'rvDetail'");
    target.rvDetail = finder.castView(view, R.id.rvDetail, "field 'rvDetail'");
    view = finder.findRequiredView(source, R.id.txtReward, "field 'txtReward'");
    target.txtReward = finder.castView(view, R.id.txtReward, "field 'txtReward'");
    view = finder.findRequiredView(source, R.id.txtAuth, "field 'txtAuth'");
    target.txtAuth = finder.castView(view, R.id.txtAuth, "field 'txtAuth'");
  }

  /**
   * Clears exactly the fields that bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.txtSourcePicture = null;
    target.txtDownload = null;
    target.txtTotal = null;
    target.rvDetail = null;
    target.txtReward = null;
    target.txtAuth = null;
  }
}
