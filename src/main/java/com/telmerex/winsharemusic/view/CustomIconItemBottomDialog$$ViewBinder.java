/*
 * Wires a CustomIconItemBottomDialog to its layout: bind looks up each required view in source by
 * id, stores it in the matching dialog field, casting where the field is narrower than View, and
 * makes the close layout call closeDialog on click; unbind clears the four fields.
 */
package com.telmerex.winsharemusic.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.library.view.FlowLayout;
import com.telmerex.winsharemusic.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class CustomIconItemBottomDialog$$ViewBinder<T extends CustomIconItemBottomDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes into the failure message if the id is absent, so bind fails
    // rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.closedialoglay, "field 'closedialoglay' and method 'closeDialog'");
    target.closedialoglay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.closeDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.flbtn, "field 'flCategory'");
    target.flCategory = (FlowLayout) finder.castView(view, R.id.flbtn, "field 'flCategory'");
    view = finder.findRequiredView(source, R.id.closedialogtext, "field 'closedialogtext'");
    target.closedialogtext = (TextView) finder.castView(view, R.id.closedialogtext, "field 'closedialogtext'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = view;
  }

  /**
   * Only the fields are cleared; the click listener set in bind stays on the view.
   */
  @Override public void unbind(T target) {
    target.closedialoglay = null;
    target.flCategory = null;
    target.closedialogtext = null;
    target.root = null;
  }
}
