/*
 * ButterKnife binder for PictureCropActivity. bind finds the progress bar and crop view by id in
 * source, failing if either is missing, then casts and stores them in the activity's fields.
 * unbind sets both fields back to null.
 */
package com.telmerex.winsharemusic.ui;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.telmerex.library.view.CropImageView;
import com.telmerex.winsharemusic.R;

public class PictureCropActivity$$ViewBinder<T extends PictureCropActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'progressBar'");
        view = (View) finder.findRequiredView(source, R.id.imgCropView, "field 'imgCropView'");
        target.imgCropView = (CropImageView) finder.castView(view, R.id.imgCropView, "field 'imgCropView'");
    }

    @Override
    public void unbind(T target) {
        target.progressBar = null;
        target.imgCropView = null;
    }
}
