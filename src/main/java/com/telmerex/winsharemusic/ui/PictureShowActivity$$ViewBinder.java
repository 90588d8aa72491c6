/*
 * Looks up the sfPicture and llNav views by ID in the given source and casts them into
 * PictureShowActivity's matching fields, then sets both fields back to null on unbind; a missing
 * ID makes findRequiredView fail rather than leave a field null.
 */
package com.telmerex.winsharemusic.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;

public class PictureShowActivity$$ViewBinder<T extends PictureShowActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.sfPicture, "field 'sfPicture'");
        target.sfPicture = finder.castView(view, R.id.sfPicture, "field 'sfPicture'");
        view = finder.findRequiredView(source, R.id.llNav, "field 'llNav'");
        target.llNav = finder.castView(view, R.id.llNav, "field 'llNav'");
    }

    @Override public void unbind(T target) {
        target.sfPicture = null;
        target.llNav = null;
    }
}
