/*
 * Connects UserInfoActivity's click handlers to views in its layout. bind looks up eight views by
 * id and gives each one a click listener that forwards to a single no-argument handler on the
 * target; ButterKnife.bind in the activity's onCreate runs it. No view references are stored on
 * the target, so unbind has nothing to release.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

public class UserInfoActivity$$ViewBinder<T extends com.telmerex.winsharemusic.ui.user.UserInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not in the source view tree, and the quoted text names
    // the handler in that error. A layout that lacks any of these ids therefore fails at bind time
    // rather than on the first click.
    view = (View) finder.findRequiredView(source, R.id.ilvNickName, "method 'onClick_nickName'");
    // DebouncingOnClickListener drops further clicks until its reset runs on the main thread, so a
    // fast double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick_nickName();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ilvUserPicture, "method 'onClick_picture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick_picture();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.txtOK, "method 'onClick_OK'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick_OK();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ilvMusicTag, "method 'onClick_tag'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick_tag();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ilvBank, "method 'onClick_bank'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick_bank();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ilvSex, "method 'onClick_sex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick_sex();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ilvIntroduce, "method 'onClick_introduce'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick_introduce();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ilvUserType, "method 'onClick_userType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick_userType();
      }
    });
  }

  /**
   * Nothing needs clearing because bind stores no fields on the target; the listeners stay
   * attached to the views.
   */
  @Override
  public void unbind(T target) {
  }
}
