/*
 * Wires a click on the llLyric view to the target's onClick_lyric through ButterKnife's
 * DebouncingOnClickListener, which drops rapid repeat clicks.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

public class UploadWorksActivity$$ViewBinder<T extends UploadWorksActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llLyric, "method 'onClick_lyric'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick_lyric();
        }
      }
      );
  }

  /**
   * Nothing to clear, because bind stores no view on the target.
   */
  @Override public void unbind(T target) {
  }
}
