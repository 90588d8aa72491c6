/*
 * Wires a SearchView's four children. It finds each one by id and stores it in the matching field.
 * It then forwards clicks on the back, search and clear buttons, and finished edits of the search
 * text, to the view's handler methods. Clicks go through DebouncingOnClickListener, so rapid
 * repeat clicks collapse into one. bind must run before the fields are used.
 */
package com.telmerex.winsharemusic.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class SearchView$$ViewBinder<T extends com.telmerex.winsharemusic.view.SearchView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A required lookup: a layout without this id fails at bind time.
        view = finder.findRequiredView(source, R.id.backbtn, "field 'backbtn' and method 'onClick_back'");
        target.backbtn = finder.castView(view, R.id.backbtn, "field 'backbtn'");
        // The clicked view parameter is ignored; only the target's handler runs.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick_back();
            }
        });
        view = finder.findRequiredView(source, R.id.searchEditText, "field 'searchEditText' and method 'onTextChanged'");
        target.searchEditText = finder.castView(view, R.id.searchEditText, "field 'searchEditText'");
        ((TextView)view).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // Only the after-change callback forwards, once per edit with the final text.
            @Override
            public void afterTextChanged(Editable s) {
                target.onTextChanged();
            }
        });
        view = finder.findRequiredView(source, R.id.searchbtn, "field 'searchbtn' and method 'onClick_Search'");
        target.searchbtn = finder.castView(view, R.id.searchbtn, "field 'searchbtn'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick_Search();
            }
        });
        // The id is searchdel but the field is del; the description strings use the field name so
        // error messages point at it.
        view = finder.findRequiredView(source, R.id.searchdel, "field 'del' and method 'onClick_del'");
        target.del = finder.castView(view, R.id.searchdel, "field 'del'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick_del();
            }
        });
    }

    /**
     * Only the fields are cleared; the listeners set in bind stay on the views and still reference
     * the target.
     */
    @Override
    public void unbind(T target) {
        target.backbtn = null;
        target.searchEditText = null;
        target.searchbtn = null;
        target.del = null;
    }
}
