/*
 * Connects the activity's tabVPView field to the layout view with that id during bind, where
 * ButterKnife's findRequiredView fails if the view is absent, and sets the field back to null in
 * unbind.
 */
package com.telmerex.winsharemusic.ui.musician;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.view.TabVPView;

public class IndependentMusicianActivity$$ViewBinder<T extends IndependentMusicianActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.tabVPView, "field 'tabVPView'");
    target.tabVPView = (TabVPView) finder.castView(view, R.id.tabVPView, "field 'tabVPView'");
  }

  @Override
  public void unbind(T target) {
    target.tabVPView = null;
  }
}
