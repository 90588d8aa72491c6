package com.telmerex.winsharemusic.ui.user.works;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click on the description text; it forwards to onClick_describe().
 */
class MusicEditActivity$$ViewBinder$2 extends DebouncingOnClickListener {
  private final MusicEditActivity activity;

  MusicEditActivity$$ViewBinder$2(MusicEditActivity$$ViewBinder binder, MusicEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClick_describe();
  }
}
