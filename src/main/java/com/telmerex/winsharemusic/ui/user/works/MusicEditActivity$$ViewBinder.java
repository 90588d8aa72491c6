/*
 * Connects MusicEditActivity to its layout through ButterKnife. bind looks up each required view
 * in source and stores the two picture-choice views in the activity's fields. It also gives the
 * tags image and the description text click listeners that call back into the activity. unbind
 * later clears the two fields.
 */
package com.telmerex.winsharemusic.ui.user.works;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.view.PictureChoiceView;

public class MusicEditActivity$$ViewBinder<T extends MusicEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pcvWorksLogo, "field 'pcvWorksLogo'");
    target.pcvWorksLogo = finder.castView(view, R.id.pcvWorksLogo, "field 'pcvWorksLogo'");
    view = finder.findRequiredView(source, R.id.musicScores, "field 'musicScores'");
    target.musicScores = finder.castView(view, R.id.musicScores, "field 'musicScores'");
    view = finder.findRequiredView(source, R.id.imgTags, "method 'onClick_tags'");
    view.setOnClickListener(new TagsClick(this, target));
    view = finder.findRequiredView(source, R.id.txtDescribe, "method 'onClick_describe'");
    view.setOnClickListener(new DescribeClick(this, target));
  }

  @Override
  public void unbind(T target) {
    target.pcvWorksLogo = null;
    target.musicScores = null;
  }

  /**
   * DebouncingOnClickListener filters rapid repeat taps before doClick runs, so a quick double tap
   * does not call onClick_tags twice.
   */
  static class TagsClick extends DebouncingOnClickListener {
    private final MusicEditActivity activity;

    TagsClick(MusicEditActivity$$ViewBinder binder, MusicEditActivity activity) {
      this.activity = activity;
    }

    @Override
    public void doClick(View view) {
      activity.onClick_tags();
    }
  }

  static class DescribeClick extends DebouncingOnClickListener {
    private final MusicEditActivity activity;

    DescribeClick(MusicEditActivity$$ViewBinder binder, MusicEditActivity activity) {
      this.activity = activity;
    }

    @Override
    public void doClick(View view) {
      activity.onClick_describe();
    }
  }
}
