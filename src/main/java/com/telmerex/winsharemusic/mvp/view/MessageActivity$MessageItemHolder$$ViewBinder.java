/*
 * Binds a message row's time, title and content views by id into a MessageItemHolder, failing if
 * the row layout lacks any of them.
 */
package com.telmerex.winsharemusic.mvp.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class MessageActivity$MessageItemHolder$$ViewBinder<T extends MessageActivity.MessageItemHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row's item view, which the holder's constructor passes in.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      target.txtTime = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.txtTime, "field \'txtTime\'"), R.id.txtTime, "field \'txtTime\'");
      target.txtTitle = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.txtTitle, "field \'txtTitle\'"), R.id.txtTitle, "field \'txtTitle\'");
      target.txtContent = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.txtContent, "field \'txtContent\'"), R.id.txtContent, "field \'txtContent\'");
  }

  /**
   * Nulls all three fields so the holder drops its view references.
   */
  @Override public void unbind(T target) {
      target.txtTime = null;
      target.txtTitle = null;
      target.txtContent = null;
  }
}
