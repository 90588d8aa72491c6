/*
 * Fills the three view fields of a PlaylistActivity.ItemHolder from its row view, and unbind
 * clears all three again.
 */
package com.telmerex.winsharemusic.ui.original;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class PlaylistActivity$ItemHolder$$ViewBinder<T extends PlaylistActivity.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.<TextView>castView(view, R.id.title, "field 'title'");
    // The view with id desc goes into the field childrendesc, and the quoted field name is the one
    // reported if the view is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.desc, "field 'childrendesc'");
    target.childrendesc = finder.<TextView>castView(view, R.id.desc, "field 'childrendesc'");
    // The logo view must be an ImageView; the cast fails otherwise.
    view = finder.findRequiredView(source, R.id.logo, "field 'childrenlogo'");
    target.childrenlogo = finder.<ImageView>castView(view, R.id.logo, "field 'childrenlogo'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.childrendesc = null;
    target.childrenlogo = null;
  }
}
