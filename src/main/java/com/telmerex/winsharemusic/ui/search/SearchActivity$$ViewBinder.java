/*
 * Binds the search screen's four views by resource id: each lookup is cast to its field's type and
 * stored on the activity, and unbind sets the same four fields back to null.
 */
package com.telmerex.winsharemusic.ui.search;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

// Generated code from Butter Knife. Do not modify!
public class SearchActivity$$ViewBinder<T extends com.telmerex.winsharemusic.ui.search.SearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws, naming the quoted field, when the id is absent from the layout, so
   * bind has to run after the activity's setContentView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabVPView, "field 'tabVPView'");
    target.tabVPView = finder.castView(view, R.id.tabVPView, "field 'tabVPView'");
    view = finder.findRequiredView(source, R.id.searchnum, "field 'searchnum'");
    target.searchnum = finder.castView(view, R.id.searchnum, "field 'searchnum'");
    view = finder.findRequiredView(source, R.id.contentlay, "field 'contentlay'");
    target.contentlay = finder.castView(view, R.id.contentlay, "field 'contentlay'");
    view = finder.findRequiredView(source, R.id.searchlay, "field 'searchlay'");
    target.searchlay = finder.castView(view, R.id.searchlay, "field 'searchlay'");
  }

  /**
   * Clearing the fields drops the activity's references to its views once it is destroyed.
   */
  @Override public void unbind(T target) {
    target.tabVPView = null;
    target.searchnum = null;
    target.contentlay = null;
    target.searchlay = null;
  }
}
