/*
 * Looks up each of the nineteen player-control views inside a source and assigns it to the
 * matching PlayCtlView field, then clears every one of those fields again in unbind. bind also
 * attaches a click listener to the user icon that calls openUserInfo. Every other click and seek
 * handler is set later by PlayCtlView.setupListeners, which relies on these fields already being
 * filled.
 */
package com.telmerex.winsharemusic.player.NowPlayingActivity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

/**
 * PlayCtlView's constructor reaches this class through ButterKnife.bind(this, activity), so the
 * source passed to bind is the hosting activity.
 */
public class PlayCtlView$$ViewBinder<T extends PlayCtlView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds the view by id, then casts it to the field's declared type. The
   * quoted string names the field for the library's error message if the view is absent or has the
   * wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.songslist, "field 'songslist'");
    target.songslist = finder.castView(view, R.id.songslist, "field 'songslist'");
    view = finder.findRequiredView(source, R.id.playerCount, "field 'playerCount'");
    target.playerCount = finder.castView(view, R.id.playerCount, "field 'playerCount'");
    view = finder.findRequiredView(source, R.id.playwait, "field 'playwait'");
    target.playwait = finder.castView(view, R.id.playwait, "field 'playwait'");
    view = finder.findRequiredView(source, R.id.playerIcon, "field 'playerIcon'");
    target.playerIcon = finder.castView(view, R.id.playerIcon, "field 'playerIcon'");
    view = finder.findRequiredView(source, R.id.author, "field 'author'");
    target.author = finder.castView(view, R.id.author, "field 'author'");
    view = finder.findRequiredView(source, R.id.nextButton, "field 'nextButton'");
    target.nextButton = finder.castView(view, R.id.nextButton, "field 'nextButton'");
    view = finder.findRequiredView(source, R.id.playwaitins, "field 'playwaitins'");
    target.playwaitins = finder.castView(view, R.id.playwaitins, "field 'playwaitins'");
    // The description names both the field and the method because this one view feeds the usericon
    // field and the openUserInfo click handler.
    view = finder.findRequiredView(source, R.id.usericon, "field 'usericon' and method 'openUserInfo'");
    target.usericon = finder.castView(view, R.id.usericon, "field 'usericon'");
    // The debouncing listener drops a second click that arrives while the first one is still being
    // handled, so one tap opens the user page only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openUserInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.playPauseButton, "field 'playPauseButton'");
    target.playPauseButton = finder.castView(view, R.id.playPauseButton, "field 'playPauseButton'");
    view = finder.findRequiredView(source, R.id.repeatButton, "field 'repeatButton'");
    target.repeatButton = finder.castView(view, R.id.repeatButton, "field 'repeatButton'");
    view = finder.findRequiredView(source, R.id.playingSeekLay, "field 'playingSeekLay'");
    target.playingSeekLay = finder.castView(view, R.id.playingSeekLay, "field 'playingSeekLay'");
    view = finder.findRequiredView(source, R.id.controllay, "field 'controllay'");
    target.controllay = finder.castView(view, R.id.controllay, "field 'controllay'");
    view = finder.findRequiredView(source, R.id.startTime, "field 'startTime'");
    target.startTime = finder.castView(view, R.id.startTime, "field 'startTime'");
    view = finder.findRequiredView(source, R.id.previousButton, "field 'previousButton'");
    target.previousButton = finder.castView(view, R.id.previousButton, "field 'previousButton'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.totalTime, "field 'totalTime'");
    target.totalTime = finder.castView(view, R.id.totalTime, "field 'totalTime'");
    view = finder.findRequiredView(source, R.id.playerShare, "field 'playerShare'");
    target.playerShare = finder.castView(view, R.id.playerShare, "field 'playerShare'");
    view = finder.findRequiredView(source, R.id.playerRewardIcon, "field 'playerRewardIcon'");
    target.playerRewardIcon = finder.castView(view, R.id.playerRewardIcon, "field 'playerRewardIcon'");
    view = finder.findRequiredView(source, R.id.nowPlayingSeekBar, "field 'nowPlayingSeekBar'");
    target.nowPlayingSeekBar = finder.castView(view, R.id.nowPlayingSeekBar, "field 'nowPlayingSeekBar'");
  }

  /**
   * Nulling the fields lets the views be collected once the activity is gone. Any code that
   * touches these fields after unbind will see null.
   */
  @Override public void unbind(T target) {
    target.songslist = null;
    target.playerCount = null;
    target.playwait = null;
    target.playerIcon = null;
    target.author = null;
    target.nextButton = null;
    target.playwaitins = null;
    target.usericon = null;
    target.playPauseButton = null;
    target.repeatButton = null;
    target.playingSeekLay = null;
    target.controllay = null;
    target.startTime = null;
    target.previousButton = null;
    target.time = null;
    target.totalTime = null;
    target.playerShare = null;
    target.playerRewardIcon = null;
    target.nowPlayingSeekBar = null;
  }
}
