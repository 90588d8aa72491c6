/*
 * Connects the bill screen's views to its fields: bind finds the required txtTotal and rvBill
 * views by id in the source through the finder, casts each one and stores it on the target
 * activity, and unbind sets both fields back to null.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

public class BillActivity$$ViewBinder<T extends com.telmerex.winsharemusic.ui.user.BillActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.txtTotal = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txtTotal, "field 'txtTotal'"), R.id.txtTotal, "field 'txtTotal'");
    target.rvBill = (PullToRefreshRecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rvBill, "field 'rvBill'"), R.id.rvBill, "field 'rvBill'");
  }

  @Override
  public void unbind(T target) {
    target.txtTotal = null;
    target.rvBill = null;
  }
}
