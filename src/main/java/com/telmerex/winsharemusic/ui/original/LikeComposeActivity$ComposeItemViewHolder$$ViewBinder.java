/*
 * Finds the item holder's four views by id and routes clicks on the menu image to the holder's
 * onClick_menu through a debouncing listener. Its bind call comes from ButterKnife.bind(this,
 * itemView) in the holder's constructor. unbind clears only the four view fields, so the click
 * listener stays on the imgMenu view.
 */
package com.telmerex.winsharemusic.ui.original;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;

public class LikeComposeActivity$ComposeItemViewHolder$$ViewBinder<T extends LikeComposeActivity.ComposeItemViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.imgIcon, "field 'imgIcon'");
        target.imgIcon = finder.castView(view, R.id.imgIcon, "field 'imgIcon'");
        view = finder.findRequiredView(source, R.id.txtDescription, "field 'txtDescription'");
        target.txtDescription = finder.castView(view, R.id.txtDescription, "field 'txtDescription'");
        view = finder.findRequiredView(source, R.id.txtDescribe, "field 'txtDescribe'");
        target.txtDescribe = finder.castView(view, R.id.txtDescribe, "field 'txtDescribe'");
        view = finder.findRequiredView(source, R.id.txtName, "field 'txtName'");
        target.txtName = finder.castView(view, R.id.txtName, "field 'txtName'");
        // The description names the handler method rather than a field, so a layout without
        // imgMenu reports which click binding failed.
        view = finder.findRequiredView(source, R.id.imgMenu, "method 'onClick_menu'");
        // ButterKnife's DebouncingOnClickListener suppresses rapid repeated clicks before calling
        // doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick_menu(v);
            }
        });
    }

    @Override public void unbind(T target) {
        target.imgIcon = null;
        target.txtDescription = null;
        target.txtDescribe = null;
        target.txtName = null;
    }
}
