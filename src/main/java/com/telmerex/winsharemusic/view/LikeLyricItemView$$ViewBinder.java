/*
 * Binds the five widget fields of a LikeLyricItemView, which are the title, user name, lyric text,
 * lyric picture and content column, to views found by id in the source. Every lookup is required
 * and cast to the field's type, so a missing id stops binding with an error that names the field.
 */
package com.telmerex.winsharemusic.view;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class LikeLyricItemView$$ViewBinder<T extends LikeLyricItemView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder,final T target,Object source) {
    target.txtUserName = finder.castView((View) finder.findRequiredView(source, R.id.txtUserName, "field 'txtUserName'"), R.id.txtUserName, "field 'txtUserName'");
    target.txtLyric = finder.castView((View) finder.findRequiredView(source, R.id.txtLyric, "field 'txtLyric'"), R.id.txtLyric, "field 'txtLyric'");
    target.imgLyricPic = finder.castView((View) finder.findRequiredView(source, R.id.imgLyricPic, "field 'imgLyricPic'"), R.id.imgLyricPic, "field 'imgLyricPic'");
    target.llContent = finder.castView((View) finder.findRequiredView(source, R.id.llContent, "field 'llContent'"), R.id.llContent, "field 'llContent'");
    target.txtTitle = finder.castView((View) finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'"), R.id.txtTitle, "field 'txtTitle'");
  }

  /**
   * Nulls all five fields so the target no longer holds references to its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.txtUserName = null;
    target.txtLyric = null;
    target.imgLyricPic = null;
    target.llContent = null;
    target.txtTitle = null;
  }
}
