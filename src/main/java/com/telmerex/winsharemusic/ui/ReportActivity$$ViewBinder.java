/*
 * Finds edtContact, edtContent and flReportType by ID in the given source and casts them into
 * ReportActivity's fields, and attaches to txtReport a debouncing click listener that calls
 * onClick_report while dropping repeat clicks that arrive in quick succession. Unbind clears only
 * the three fields; the click listener stays on the view and keeps its reference to the bound
 * target.
 */
package com.telmerex.winsharemusic.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

public class ReportActivity$$ViewBinder<T extends ReportActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edtContact, "field 'edtContact'");
        target.edtContact = finder.castView(view, R.id.edtContact, "field 'edtContact'");
        view = finder.findRequiredView(source, R.id.edtContent, "field 'edtContent'");
        target.edtContent = finder.castView(view, R.id.edtContent, "field 'edtContent'");
        view = finder.findRequiredView(source, R.id.flReportType, "field 'flReportType'");
        target.flReportType = finder.castView(view, R.id.flReportType, "field 'flReportType'");
        view = finder.findRequiredView(source, R.id.txtReport, "method 'onClick_report'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.onClick_report();
            }
        });
    }

    @Override public void unbind(T target) {
        target.edtContact = null;
        target.edtContent = null;
        target.flReportType = null;
    }
}
