/*
 * Connects UserInfoView's fields to views found under source, wires its click handlers, and later
 * drops the field references. bind must run before the view's fields are used, and each
 * findRequiredView fails when its id is missing from the layout. Clicks go through
 * DebouncingOnClickListener, which drops further taps until the main thread has run what an
 * accepted tap posted.
 */
package com.telmerex.winsharemusic.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

/** Binds UserInfoView's profile views and the two login-state lists, and routes its head, follow, count and background clicks. */
public class UserInfoView$$ViewBinder<T extends UserInfoView> implements ButterKnife.ViewBinder<T> {
  /**
   * The same view object is stored in the field and given the listener, so a field and its click
   * target are always one view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and the handler; it is used in the error raised when
    // the id is missing.
    view = finder.findRequiredView(source, R.id.imgFollow, "field 'imgFollow' and method 'onClick_follow'");
    target.imgFollow = finder.castView(view, R.id.imgFollow, "field 'imgFollow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_follow();
      }
    });
    // txtFollower and txtFollowed share onClick_focus, and the tapped view p0 is passed so the
    // handler can tell them apart.
    view = finder.findRequiredView(source, R.id.txtFollower, "field 'txtFollower' and method 'onClick_focus'");
    target.txtFollower = finder.castView(view, R.id.txtFollower, "field 'txtFollower'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_focus(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgSex, "field 'imgSex'");
    target.imgSex = finder.castView(view, R.id.imgSex, "field 'imgSex'");
    view = finder.findRequiredView(source, R.id.txtUserName, "field 'txtUserName'");
    target.txtUserName = finder.castView(view, R.id.txtUserName, "field 'txtUserName'");
    view = finder.findRequiredView(source, R.id.imgUserHeadPicture, "field 'imgUserHeadPicture' and method 'onClick_userHeadPicture'");
    target.imgUserHeadPicture = finder.castView(view, R.id.imgUserHeadPicture, "field 'imgUserHeadPicture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_userHeadPicture();
      }
    });
    // txtIntrduction, like imgSex, txtUserName, txtLogin, txtUserType, llFocus and flTags, gets a
    // field but no click handler.
    view = finder.findRequiredView(source, R.id.txtIntrduction, "field 'txtIntrduction'");
    target.txtIntrduction = finder.castView(view, R.id.txtIntrduction, "field 'txtIntrduction'");
    view = finder.findRequiredView(source, R.id.txtFollowed, "field 'txtFollowed' and method 'onClick_focus'");
    target.txtFollowed = finder.castView(view, R.id.txtFollowed, "field 'txtFollowed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_focus(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txtLogin, "field 'txtLogin'");
    target.txtLogin = finder.castView(view, R.id.txtLogin, "field 'txtLogin'");
    // onClick_userInfo receives the tapped view, unlike the follow and head-picture handlers,
    // which take no argument.
    view = finder.findRequiredView(source, R.id.rlUserInfo, "field 'rlUserInfo' and method 'onClick_userInfo'");
    target.rlUserInfo = finder.castView(view, R.id.rlUserInfo, "field 'rlUserInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_userInfo(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txtUserType, "field 'txtUserType'");
    target.txtUserType = finder.castView(view, R.id.txtUserType, "field 'txtUserType'");
    view = finder.findRequiredView(source, R.id.llFocus, "field 'llFocus'");
    target.llFocus = finder.castView(view, R.id.llFocus, "field 'llFocus'");
    view = finder.findRequiredView(source, R.id.flTags, "field 'flTags'");
    target.flTags = finder.castView(view, R.id.flTags, "field 'flTags'");
    // The lists hold the same view objects as the single fields, in the annotation's id order.
    target.loginView_hide = ButterKnife.Finder.listOf(
        finder.<View>findRequiredView(source, R.id.txtLogin, "field 'loginView_hide'"));
    // txtLogin alone makes up loginView_hide. txtIntrduction, imgUserHeadPicture, txtFollower,
    // txtFollowed, rlUserInfo and flTags are in neither list.
    target.loginView_show = ButterKnife.Finder.listOf(
        finder.<View>findRequiredView(source, R.id.txtUserName, "field 'loginView_show'"),
        finder.<View>findRequiredView(source, R.id.imgSex, "field 'loginView_show'"),
        finder.<View>findRequiredView(source, R.id.txtUserType, "field 'loginView_show'"),
        finder.<View>findRequiredView(source, R.id.llFocus, "field 'loginView_show'"),
        finder.<View>findRequiredView(source, R.id.imgFollow, "field 'loginView_show'"));
  }

  /**
   * Clears the fields and both lists; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    // After unbind a tap still calls the handlers on target, and they then see null fields.
    target.imgFollow = null;
    target.txtFollower = null;
    target.imgSex = null;
    target.txtUserName = null;
    target.imgUserHeadPicture = null;
    target.txtIntrduction = null;
    target.txtFollowed = null;
    target.txtLogin = null;
    target.rlUserInfo = null;
    target.txtUserType = null;
    target.llFocus = null;
    target.flTags = null;
    target.loginView_hide = null;
    target.loginView_show = null;
  }
}
