/*
 * Connects a group header row to its holder: bind finds the required txtGroupItem view by id in
 * the row's source view, casts it to a TextView and assigns it to the holder, and unbind resets
 * that field to null.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class BillActivity$GroupItemHolder$$ViewBinder<T extends com.telmerex.winsharemusic.ui.user.BillActivity.GroupItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.txtGroupItem = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txtGroupItem, "field 'txtGroupItem'"), R.id.txtGroupItem, "field 'txtGroupItem'");
  }

  @Override
  public void unbind(T target) {
    target.txtGroupItem = null;
  }
}
