/*
 * Connects the settings layout to its activity: bind finds each required view by id, stores three
 * of them in the activity's fields and attaches click listeners that forward to the activity's
 * onClick_ methods. unbind clears those fields. bind needs the content view to be set already,
 * because every lookup searches source.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.view.InfoLineView;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing, so a layout without
    // one of these views stops binding rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.llLogout, "field 'llLogout'");
    target.llLogout = finder.castView(view, R.id.llLogout, "field 'llLogout'");
    view = finder.findRequiredView(source, R.id.ilvCleanCache, "field 'ilvCleanCache' and method 'onClick_cleanCache'");
    target.ilvCleanCache = finder.castView(view, R.id.ilvCleanCache, "field 'ilvCleanCache'");
    // The debouncing listener drops a click that arrives too soon after one already handled, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_cleanCache();
      }
    });
    view = finder.findRequiredView(source, R.id.ilvUpgrade, "field 'ilvUpgrade' and method 'onClick_upgrade'");
    target.ilvUpgrade = finder.castView(view, R.id.ilvUpgrade, "field 'ilvUpgrade'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_upgrade();
      }
    });
    // A view bound only to a method needs no cast, since nothing is stored on the target.
    view = finder.findRequiredView(source, R.id.ilvSecurity, "method 'onClick_security'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_security();
      }
    });
    view = finder.findRequiredView(source, R.id.ilvFeedback, "method 'onClick_feedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_feedback();
      }
    });
    view = finder.findRequiredView(source, R.id.txtLogout, "method 'onClick_logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_logout();
      }
    });
    view = finder.findRequiredView(source, R.id.ilvUserInfo, "method 'onClick_userInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_userInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.ilvAboutMe, "method 'onClick_aboutMe'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_aboutMe();
      }
    });
  }

  /**
   * Only the three fields are nulled, which is why the activity checks ilvCleanCache for null
   * after asynchronous work.
   */
  @Override public void unbind(T target) {
    target.llLogout = null;
    target.ilvCleanCache = null;
    target.ilvUpgrade = null;
  }
}
