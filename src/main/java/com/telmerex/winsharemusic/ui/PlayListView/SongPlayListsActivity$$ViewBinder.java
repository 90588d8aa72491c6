/*
 * Binds SongPlayListsActivity's three view fields by resource id and clears them again. bind looks
 * each view up through the ButterKnife Finder, which fails with the quoted field name when the
 * layout lacks that id. unbind nulls the same fields.
 */
package com.telmerex.winsharemusic.ui.PlayListView;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.view.DelItemView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class SongPlayListsActivity$$ViewBinder<T extends SongPlayListsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.dellay = (View) finder.findRequiredView(source, R.id.dellay, "field 'dellay'");
        // castView converts the found view to the field's declared type, PullToRefreshListView
        // here and DelItemView on the next line.
        target.mPullRefreshListView = finder.castView((View) finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'"), R.id.pull_refresh_list, "field 'mPullRefreshListView'");
        target.delitemview = finder.castView((View) finder.findRequiredView(source, R.id.delitemview, "field 'delitemview'"), R.id.delitemview, "field 'delitemview'");
    }

    @Override
    public void unbind(T target) {
        // Runs through ButterKnife.unbind in onDestroy, so these fields read null after that
        // point.
        target.dellay = null;
        target.mPullRefreshListView = null;
        target.delitemview = null;
    }
}
