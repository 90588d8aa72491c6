/*
 * Binds three InfoLineView fields of a CreatPlaylistActivity to their views and routes clicks on
 * them and on the OK text to the activity's click handlers. unbind clears the fields again.
 */
package com.telmerex.winsharemusic.ui.PlayListView;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.view.InfoLineView;

public class CreatPlaylistActivity$$ViewBinder<T extends CreatPlaylistActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails when source has no view with the id, and the description string names
     * the field and method in that failure message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ilvUserPicture, "field 'ilvUserPicture' and method 'onClick_picture'");
        target.ilvUserPicture = finder.castView(view, R.id.ilvUserPicture, "field 'ilvUserPicture'");
        // DebouncingOnClickListener ignores a click that comes right after an accepted one, so a
        // fast double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick_picture();
            }
        });
        view = finder.findRequiredView(source, R.id.ilvdecs, "field 'ilvdecs' and method 'onClick_ilvdecs'");
        target.ilvdecs = finder.castView(view, R.id.ilvdecs, "field 'ilvdecs'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick_ilvdecs();
            }
        });
        view = finder.findRequiredView(source, R.id.ilvName, "field 'ilvName' and method 'onClick_ilvName'");
        target.ilvName = finder.castView(view, R.id.ilvName, "field 'ilvName'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick_ilvName();
            }
        });
        // txtOK has only a click handler and no field. A second tap while save's request is
        // pending sends nothing, as save checks that request.
        view = finder.findRequiredView(source, R.id.txtOK, "method 'onClick_OK'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick_OK();
            }
        });
    }

    /**
     * Only the three fields are cleared; the click listeners stay on the views and still hold
     * target.
     */
    @Override public void unbind(T target) {
        target.ilvUserPicture = null;
        target.ilvdecs = null;
        target.ilvName = null;
    }
}
