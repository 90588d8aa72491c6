/*
 * Copies the pager and the indicator row from the inflated layout into PlayViewPager's fields, and
 * fails with the field name if either view is absent.
 */
package com.telmerex.winsharemusic.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class PlayViewPager$$ViewBinder<T extends com.telmerex.winsharemusic.view.PlayViewPager> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nowPlayingPlaylistPager, "field 'nowPlayingPlaylistPager'");
    target.nowPlayingPlaylistPager = finder.castView(view, R.id.nowPlayingPlaylistPager, "field 'nowPlayingPlaylistPager'");
    view = finder.findRequiredView(source, R.id.viewGroup, "field 'viewGroup'");
    target.viewGroup = finder.castView(view, R.id.viewGroup, "field 'viewGroup'");
  }

  @Override public void unbind(T target) {
    // Clears both fields so the target no longer holds the views after unbinding.
    target.nowPlayingPlaylistPager = null;
    target.viewGroup = null;
  }
}
