/*
 * Connects the five annotated fields of InfoLineView to views found in a source view, and clears
 * them again. bind looks up each id with findRequiredView, casts the view with castView and
 * assigns it to the field. The quoted field name is used in the error message if a view is
 * missing. unbind sets all five fields back to null, so references to the views are released.
 */
package com.telmerex.winsharemusic.view;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class InfoLineView$$ViewBinder<T extends com.telmerex.winsharemusic.view.InfoLineView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtInfo, "field 'txtInfo'");
    target.txtInfo = finder.castView(view, R.id.txtInfo, "field 'txtInfo'");
    view = finder.findRequiredView(source, R.id.imgPic, "field 'imgPic'");
    target.imgPic = finder.castView(view, R.id.imgPic, "field 'imgPic'");
    view = finder.findRequiredView(source, R.id.imgClickIcon, "field 'imgClickIcon'");
    target.imgClickIcon = finder.castView(view, R.id.imgClickIcon, "field 'imgClickIcon'");
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txtTitle, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.imgIcon, "field 'imgIcon'");
    target.imgIcon = finder.castView(view, R.id.imgIcon, "field 'imgIcon'");
  }

  @Override public void unbind(T target) {
    target.txtInfo = null;
    target.imgPic = null;
    target.imgClickIcon = null;
    target.txtTitle = null;
    target.imgIcon = null;
  }
}
