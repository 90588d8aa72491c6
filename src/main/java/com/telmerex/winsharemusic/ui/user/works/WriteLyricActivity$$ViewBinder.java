/*
 * Attaches WriteLyricActivity's views and click handlers for ButterKnife. bind looks up each view
 * by id in the source, casts it to its field type and stores it on the target activity. It then
 * gives three views debounced click listeners that call the activity's handler methods. unbind
 * clears only the five view fields.
 */
package com.telmerex.winsharemusic.ui.user.works;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.library.view.ClickEditText;
import com.telmerex.winsharemusic.R;

public class WriteLyricActivity$$ViewBinder<T extends WriteLyricActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The quoted description appears only in the exception that ButterKnife throws when the id
        // is absent or the view has a different type.
        target.svLyric = ((ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.svLyric, "field 'svLyric'"), R.id.svLyric, "field 'svLyric'"));
        target.edtLyric = ((EditText) finder.castView((View) finder.findRequiredView(source, R.id.edtLyric, "field 'edtLyric'"), R.id.edtLyric, "field 'edtLyric'"));
        target.edtLyricName = ((ClickEditText) finder.castView((View) finder.findRequiredView(source, R.id.edtLyricName, "field 'edtLyricName'"), R.id.edtLyricName, "field 'edtLyricName'"));
        target.lyricName = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.lyricName, "field 'lyricName'"), R.id.lyricName, "field 'lyricName'"));
        target.txtLyric = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.txtLyric, "field 'txtLyric'"), R.id.txtLyric, "field 'txtLyric'"));
        ((View) finder.findRequiredView(source, R.id.imgInspiration, "method 'onClick_tags'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick_tags();
            }
        });
        ((View) finder.findRequiredView(source, R.id.imgLogo, "method 'onClick_logo'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick_logo();
            }
        });
        ((View) finder.findRequiredView(source, R.id.txtInspiration, "method 'onClick_describe'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick_describe();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared. The listeners set in bind stay attached to their
        // views.
        target.svLyric = null;
        target.edtLyric = null;
        target.edtLyricName = null;
        target.lyricName = null;
        target.txtLyric = null;
    }
}
