/*
 * Generated ButterKnife binder for SampleWorksActivity. bind finds the required R.id.list view in
 * the source, casts it and stores it in mPullRefreshListView, and unbind clears that field again.
 */
package com.telmerex.winsharemusic.ui.sampleworks;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class SampleWorksActivity$$ViewBinder<T extends SampleWorksActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'mPullRefreshListView'");
        target.mPullRefreshListView = finder.castView(view, R.id.list, "field 'mPullRefreshListView'");
    }

    @Override
    public void unbind(T target) {
        // Setting the field to null lets the activity tell, in later callbacks, that the list view
        // is gone.
        target.mPullRefreshListView = null;
    }
}
