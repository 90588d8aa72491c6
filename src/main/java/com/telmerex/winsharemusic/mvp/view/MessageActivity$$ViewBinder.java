/*
 * Binds MessageActivity's list: bind finds rvMessage by id as a required view and stores it, and
 * unbind sets it back to null.
 */
package com.telmerex.winsharemusic.mvp.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class MessageActivity$$ViewBinder<T extends MessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      target.rvMessage = (RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.rvMessage, "field \'rvMessage\'"), R.id.rvMessage, "field \'rvMessage\'");
  }

  @Override public void unbind(T target) {
      target.rvMessage = null;
  }
}
