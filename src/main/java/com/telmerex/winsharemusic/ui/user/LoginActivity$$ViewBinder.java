/*
 * bind looks up six required views, keeps only btnLogin as a field, and gives each view a
 * debounced click listener, so a quick double tap runs a handler once; unbind clears btnLogin.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

/** Binds LoginActivity's login button and routes the register, find-password, login and third-party clicks. */
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so an error for a missing btnLogin
    // covers both uses.
    view = finder.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onClick_login'");
    // The same view serves as the field and as the click source; a wrong type is reported under
    // the field name.
    target.btnLogin = finder.castView(view, R.id.btnLogin, "field 'btnLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_login();
      }
    });
    // The register and find-password handlers take no argument; their ids matter only for the
    // lookup.
    view = finder.findRequiredView(source, R.id.txtRegister, "method 'onClick_regist'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_regist();
      }
    });
    view = finder.findRequiredView(source, R.id.txtFindPW, "method 'onClick_findPW'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_findPW();
      }
    });
    // The three platform icons share one handler, which tells them apart by the clicked view's id.
    view = finder.findRequiredView(source, R.id.imgSinaWeibo, "method 'onClick_threaLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_threaLogin(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgWX, "method 'onClick_threaLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_threaLogin(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgQQ, "method 'onClick_threaLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_threaLogin(p0);
      }
    });
  }

  /**
   * Only btnLogin is cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.btnLogin = null;
  }
}
