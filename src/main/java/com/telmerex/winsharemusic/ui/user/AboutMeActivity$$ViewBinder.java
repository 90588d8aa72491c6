/*
 * Connects AboutMeActivity's layout to its field and handlers. bind stores the version text view
 * in txtVersion and attaches debounced click listeners to three entries, which call onClick_FAQ,
 * onClick_guide and onClick_protocol. unbind clears only txtVersion, because the three clickable
 * views are not kept in fields. findRequiredView fails with an exception if any of these ids is
 * missing from the layout.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

public class AboutMeActivity$$ViewBinder<T extends AboutMeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtVersion, "field 'txtVersion'");
    target.txtVersion = (TextView) finder.castView(view, R.id.txtVersion, "field 'txtVersion'");
    view = finder.findRequiredView(source, R.id.ilvFAQ, "method 'onClick_FAQ'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_FAQ();
      }
    });
    view = finder.findRequiredView(source, R.id.ilvGuide, "method 'onClick_guide'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_guide();
      }
    });
    view = finder.findRequiredView(source, R.id.ilvProtocol, "method 'onClick_protocol'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_protocol();
      }
    });
  }

  @Override public void unbind(T target) {
    target.txtVersion = null;
  }
}
