/*
 * Binds the icon, the message and the clickable container of an EmptyViewHolder by resource id,
 * and routes taps on the container to its retry handler; unbind clears the three fields.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

public class EmptyViewHolder$$ViewBinder<T extends EmptyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgIcon, "field 'imgIcon'");
    target.imgIcon = finder.castView(view, R.id.imgIcon, "field 'imgIcon'");
    view = finder.findRequiredView(source, R.id.txtMessage, "field 'txtMessage'");
    target.txtMessage = finder.castView(view, R.id.txtMessage, "field 'txtMessage'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView' and method 'onClick_loadData'");
    target.emptyView = finder.castView(view, R.id.emptyView, "field 'emptyView'");
    // The debouncing listener drops taps that come in quick succession after one already handled,
    // so a burst of taps calls onClick_loadData once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick_loadData();
      }
    });
  }

  @Override public void unbind(T target) {
    target.imgIcon = null;
    target.txtMessage = null;
    target.emptyView = null;
  }
}
