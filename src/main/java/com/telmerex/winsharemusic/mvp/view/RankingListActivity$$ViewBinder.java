/*
 * Wires the ranking activity's pull-to-refresh list field to its layout view on bind, and clears
 * that reference on unbind.
 */
package com.telmerex.winsharemusic.mvp.view;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

public class RankingListActivity$$ViewBinder<T extends RankingListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the layout has no view with this id, so binding stops here.
        view = finder.findRequiredView(source, R.id.rvRankinglist, "field 'rvRankinglist'");
        target.rvRankinglist = finder.castView(view, R.id.rvRankinglist, "field 'rvRankinglist'");
    }

    @Override
    public void unbind(T target) {
        target.rvRankinglist = null;
    }
}
