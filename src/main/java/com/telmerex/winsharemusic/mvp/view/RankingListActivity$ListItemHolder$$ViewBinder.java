/*
 * Looks up the icon, music-list and title views of one ranking row inside the given source and
 * stores them on the row holder. Unbind nulls all three, so the holder no longer references those
 * views.
 */
package com.telmerex.winsharemusic.mvp.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telmerex.library.view.PercentageImageView;
import com.telmerex.winsharemusic.R;

public class RankingListActivity$ListItemHolder$$ViewBinder<T extends RankingListActivity.ListItemHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each field is required: a row layout lacking any of these ids fails at the lookup,
        // before any cast is tried.
        view = finder.findRequiredView(source, R.id.imgIcon, "field 'imgIcon'");
        target.imgIcon = finder.castView(view, R.id.imgIcon, "field 'imgIcon'");
        view = finder.findRequiredView(source, R.id.txtMusic, "field 'txtMusic'");
        target.txtMusic = finder.castView(view, R.id.txtMusic, "field 'txtMusic'");
        view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
        target.txtTitle = finder.castView(view, R.id.txtTitle, "field 'txtTitle'");
    }

    @Override
    public void unbind(T target) {
        target.imgIcon = null;
        target.txtMusic = null;
        target.txtTitle = null;
    }
}
