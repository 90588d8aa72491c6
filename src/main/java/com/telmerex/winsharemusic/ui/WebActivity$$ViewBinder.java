/*
 * Copies the view with id webView from the layout into the activity's webView field when bound,
 * failing if that view is absent. It clears the field on unbind.
 */
package com.telmerex.winsharemusic.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}
