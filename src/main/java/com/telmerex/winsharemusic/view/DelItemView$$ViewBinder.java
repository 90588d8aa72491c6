/*
 * Connects a DelItemView to the inflated item layout passed as source. bind finds each of the
 * seven required views by id and stores it in its field, casting to LinearLayout, TextView,
 * ImageView or RelativeLayout where the field needs it. It also attaches debounced click listeners
 * so that selectalllay calls selectAll and showselectbtn calls showSelect. unbind sets all seven
 * fields back to null.
 */
package com.telmerex.winsharemusic.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class DelItemView$$ViewBinder<T extends com.telmerex.winsharemusic.view.DelItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes bind fail with a message naming the field, so the layout must contain
    // every one of these ids.
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = view;
    view = finder.findRequiredView(source, R.id.bglay, "field 'bglay'");
    target.bglay = view;
    view = finder.findRequiredView(source, R.id.contentlay, "field 'contentlay'");
    target.contentlay = (LinearLayout) finder.castView(view, R.id.contentlay, "field 'contentlay'");
    view = finder.findRequiredView(source, R.id.selecttext, "field 'selecttext'");
    target.selecttext = (TextView) finder.castView(view, R.id.selecttext, "field 'selecttext'");
    view = finder.findRequiredView(source, R.id.delimg, "field 'delimg'");
    target.delimg = (ImageView) finder.castView(view, R.id.delimg, "field 'delimg'");
    view = finder.findRequiredView(source, R.id.selectalllay, "field 'selectalllay' and method 'selectAll'");
    target.selectalllay = (RelativeLayout) finder.castView(view, R.id.selectalllay, "field 'selectalllay'");
    // DebouncingOnClickListener ignores further clicks until the main thread has moved past the
    // first one, so a fast double tap toggles the selection once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.selectAll();
      }
    });
    view = finder.findRequiredView(source, R.id.showselectbtn, "field 'showselectbtn' and method 'showSelect'");
    target.showselectbtn = (TextView) finder.castView(view, R.id.showselectbtn, "field 'showselectbtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.showSelect();
      }
    });
  }

  /**
   * The listeners attached in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.root = null;
    target.bglay = null;
    target.contentlay = null;
    target.selecttext = null;
    target.delimg = null;
    target.selectalllay = null;
    target.showselectbtn = null;
  }
}
