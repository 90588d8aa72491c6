/*
 * Wires the search-history screen's views into a SearchHistoryActivity. bind looks up the search
 * bar, the list and the clear button by id, casts each into the target's fields and sends clicks
 * on the clear button to onClick_Clear. unbind nulls those same three fields so the activity no
 * longer holds the views. bind has to run before the activity touches any of these fields, which
 * SearchHistoryActivity.onCreate does.
 */
package com.telmerex.winsharemusic.ui.search;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.view.SearchView;

public class SearchHistoryActivity$$ViewBinder<T extends SearchHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchlay, "field 'searchlay'");
    target.searchlay = (SearchView) finder.castView(view, R.id.searchlay, "field 'searchlay'");
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.clearhistory, "field 'clearhistory' and method 'onClick_Clear'");
    target.clearhistory = (TextView) finder.castView(view, R.id.clearhistory, "field 'clearhistory'");
    // The debouncing listener keeps a quick double tap from calling onClick_Clear twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick_Clear();
      }
    });
  }

  @Override public void unbind(T target) {
    target.searchlay = null;
    target.listView = null;
    target.clearhistory = null;
  }
}
