/*
 * Binds the works-name label and the two PictureChoiceView fields of a MusicEditActivityHolder,
 * then clears them on unbind. Each id is fetched as a required view, so a layout lacking one fails
 * at bind with the named field in the message. castView then converts the found view to the
 * field's type.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.view.PictureChoiceView;

public class MusicEditActivityHolder$$ViewBinder<T extends MusicEditActivityHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtWorksName, "field 'txtWorksName'");
    target.txtWorksName = finder.castView(view, R.id.txtWorksName, "field 'txtWorksName'");
    view = finder.findRequiredView(source, R.id.musicScores, "field 'musicScores'");
    target.musicScores = finder.castView(view, R.id.musicScores, "field 'musicScores'");
    view = finder.findRequiredView(source, R.id.pcvWorksLogo, "field 'pcvWorksLogo'");
    target.pcvWorksLogo = finder.castView(view, R.id.pcvWorksLogo, "field 'pcvWorksLogo'");
  }

  /**
   * Nulls all three fields that bind set.
   */
  @Override public void unbind(T target) {
    target.txtWorksName = null;
    target.musicScores = null;
    target.pcvWorksLogo = null;
  }
}
