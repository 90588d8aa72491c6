package com.telmerex.winsharemusic.ui.user.works;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click on the tag icon; it forwards to onClick_tags().
 */
class MusicEditActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  private final MusicEditActivity activity;

  MusicEditActivity$$ViewBinder$1(MusicEditActivity$$ViewBinder binder, MusicEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClick_tags();
  }
}
