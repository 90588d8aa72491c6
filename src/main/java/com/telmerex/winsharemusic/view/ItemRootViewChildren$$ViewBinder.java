/*
 * Binds the four widget fields of an ItemRootViewChildren to views looked up by id in the given
 * source. Each lookup is required, so a layout that lacks any of these ids fails at bind time with
 * a message naming the field.
 */
package com.telmerex.winsharemusic.view;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class ItemRootViewChildren$$ViewBinder<T extends ItemRootViewChildren> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder,final T target,Object source) {
    target.title = finder.castView((View) finder.findRequiredView(source, R.id.childrentitle, "field 'title'"), R.id.childrentitle, "field 'title'");
    target.logo = finder.castView((View) finder.findRequiredView(source, R.id.childrenlogo, "field 'logo'"), R.id.childrenlogo, "field 'logo'");
    target.play = finder.castView((View) finder.findRequiredView(source, R.id.play_song, "field 'play'"), R.id.play_song, "field 'play'");
    target.desc = finder.castView((View) finder.findRequiredView(source, R.id.childrendesc, "field 'desc'"), R.id.childrendesc, "field 'desc'");
  }

  /**
   * Clears the same four fields so that the target stops holding the views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.logo = null;
    target.play = null;
    target.desc = null;
  }
}
