/*
 * Connects the five views of a bill row to the fields of a BillItemHolder. Each view is looked up
 * by its resource id in the given source and cast to the field's type, and unbind clears the same
 * five fields.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class BillItemHolder$$ViewBinder<T extends BillItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Required lookups make binding fail at once if the layout lacks any of these ids, instead of
    // leaving a field null.
    view = finder.findRequiredView(source, R.id.txtName, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.txtName, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.imgPicture, "field 'imgPicture'");
    target.imgPicture = finder.castView(view, R.id.imgPicture, "field 'imgPicture'");
    view = finder.findRequiredView(source, R.id.txtTime, "field 'txtTime'");
    target.txtTime = finder.castView(view, R.id.txtTime, "field 'txtTime'");
    view = finder.findRequiredView(source, R.id.txtMoney, "field 'txtMoney'");
    target.txtMoney = finder.castView(view, R.id.txtMoney, "field 'txtMoney'");
    view = finder.findRequiredView(source, R.id.txtType, "field 'txtType'");
    target.txtType = finder.castView(view, R.id.txtType, "field 'txtType'");
  }

  @Override public void unbind(T target) {
    target.txtName = null;
    target.imgPicture = null;
    target.txtTime = null;
    target.txtMoney = null;
    target.txtType = null;
  }
}
