/*
 * Sets the activity's rvContent field to the view with that id, failing with a message that names
 * the field if the layout lacks it, and clears the field again in unbind.
 */
package com.telmerex.winsharemusic.ui.original;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

public class LikeComposeActivity$$ViewBinder<T extends LikeComposeActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.rvContent = finder.castView((View) finder.findRequiredView(source, R.id.rvContent, "field 'rvContent'"), R.id.rvContent, "field 'rvContent'");
    }

    @Override public void unbind(T target) {
        target.rvContent = null;
    }
}
