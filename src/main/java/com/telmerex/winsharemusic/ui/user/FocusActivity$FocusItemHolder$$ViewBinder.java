/*
 * ButterKnife view binder for FocusActivity.FocusItemHolder. bind looks up six required views of a
 * list row by id and casts each into the holder's matching field. It also sends clicks on the
 * state image to onClick_state. unbind sets the six fields back to null.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.library.view.FlowLayout;
import com.telmerex.winsharemusic.R;

public class FocusActivity$FocusItemHolder$$ViewBinder<T extends FocusActivity.FocusItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtUserName, "field 'txtUserName'");
    target.txtUserName = finder.castView(view, R.id.txtUserName, "field 'txtUserName'");
    view = finder.findRequiredView(source, R.id.txtUserDescribe, "field 'txtUserDescribe'");
    target.txtUserDescribe = finder.castView(view, R.id.txtUserDescribe, "field 'txtUserDescribe'");
    view = finder.findRequiredView(source, R.id.flTags, "field 'flTags'");
    target.flTags = finder.castView(view, R.id.flTags, "field 'flTags'");
    view = finder.findRequiredView(source, R.id.imgState, "field 'imgState' and method 'onClick_state'");
    target.imgState = finder.castView(view, R.id.imgState, "field 'imgState'");
    // The click goes through DebouncingOnClickListener, which ignores repeat clicks that arrive
    // right after the first. A quick double tap therefore triggers onClick_state, and the follow
    // or unfollow request, only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick_state();
        }
      });
    view = finder.findRequiredView(source, R.id.imgUserHeadPic, "field 'imgUserHeadPic'");
    target.imgUserHeadPic = finder.castView(view, R.id.imgUserHeadPic, "field 'imgUserHeadPic'");
    view = finder.findRequiredView(source, R.id.txtMoreTag, "field 'txtMoreTag'");
    target.txtMoreTag = finder.castView(view, R.id.txtMoreTag, "field 'txtMoreTag'");
  }

  /**
   * Only the field references are cleared; the click listener set in bind stays on the view
   * itself.
   */
  @Override public void unbind(T target) {
    target.txtUserName = null;
    target.txtUserDescribe = null;
    target.flTags = null;
    target.imgState = null;
    target.imgUserHeadPic = null;
    target.txtMoreTag = null;
  }
}
