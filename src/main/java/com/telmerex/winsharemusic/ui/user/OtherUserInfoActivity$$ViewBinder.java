/*
 * ButterKnife binder for OtherUserInfoActivity: bind looks up the required listView view and
 * stores it in the activity's field, and unbind sets that field back to null.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class OtherUserInfoActivity$$ViewBinder<T extends OtherUserInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
