/*
 * Looks up four views in source and casts each into the matching field of the target activity;
 * unbind sets the same four fields back to null. findRequiredView throws if an id is missing from
 * the layout, and its message names the field.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class TagsSelectActivity$$ViewBinder<T extends TagsSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.flTags, "field 'flTags'");
    target.flTags = finder.castView(view, R.id.flTags, "field 'flTags'");
    view = finder.findRequiredView(source, R.id.txtSubMessage, "field 'txtSubMessage'");
    target.txtSubMessage = finder.castView(view, R.id.txtSubMessage, "field 'txtSubMessage'");
    // The llContext field is filled from the llContent id, so the names in the description string
    // follow the field rather than the id.
    view = finder.findRequiredView(source, R.id.llContent, "field 'llContext'");
    target.llContext = finder.castView(view, R.id.llContent, "field 'llContext'");
    view = finder.findRequiredView(source, R.id.txtMainMessage, "field 'txtMainMessage'");
    target.txtMainMessage = finder.castView(view, R.id.txtMainMessage, "field 'txtMainMessage'");
  }

  @Override public void unbind(T target) {
    target.flTags = null;
    target.txtSubMessage = null;
    target.llContext = null;
    target.txtMainMessage = null;
  }
}
