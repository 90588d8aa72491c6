/*
 * Binds the activity's llPublish field. bind looks up the view with id llPublish as a required
 * view through the finder and casts it to LinearLayout, and unbind sets the field back to null so
 * the activity no longer holds the view.
 */
package com.telmerex.winsharemusic.ui.user.works;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class PublishActivity$$ViewBinder<T extends PublishActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.llPublish, "field 'llPublish'");
        target.llPublish = (LinearLayout) finder.castView(view, R.id.llPublish, "field 'llPublish'");
    }

    @Override
    public void unbind(T target) {
        target.llPublish = null;
    }
}
