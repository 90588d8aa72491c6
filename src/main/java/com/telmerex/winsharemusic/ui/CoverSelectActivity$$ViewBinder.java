/*
 * Looks up the title text and the pull-to-refresh cover list in the source by resource id, casts
 * them and stores them on the activity's fields; unbind sets both fields back to null.
 */
package com.telmerex.winsharemusic.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

public class CoverSelectActivity$$ViewBinder<T extends CoverSelectActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    @SuppressWarnings("unchecked")
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the layout lacks this id.
        view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
        target.txtTitle = (TextView) finder.castView(view, R.id.txtTitle, "field 'txtTitle'");
        view = finder.findRequiredView(source, R.id.rvCover, "field 'rvCover'");
        target.rvCover = (PullToRefreshRecyclerView) finder.castView(view, R.id.rvCover, "field 'rvCover'");
    }

    @Override
    public void unbind(T target) {
        target.txtTitle = null;
        target.rvCover = null;
    }
}
