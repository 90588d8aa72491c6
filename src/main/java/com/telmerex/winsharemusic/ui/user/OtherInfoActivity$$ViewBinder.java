/*
 * Wires the views of an OtherInfoActivity into its fields once its layout exists, and clears them
 * again on unbind. bind looks up each view by id through the finder, casts it to the field's type
 * and stores it. The two tab views also get click listeners that forward to the activity's
 * onClick_tab, so both tabs share one handler. unbind nulls the same four fields so the views
 * aren't held after the activity is gone.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.view.FavTabItemView;
import com.telmerex.winsharemusic.view.UserInfoView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class OtherInfoActivity$$ViewBinder<T extends OtherInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted description only goes into the finder's error when the id is absent from the
        // layout, so a missing view fails here rather than later as a null field.
        view = (View) finder.findRequiredView(source, R.id.pullToRefreshScrollView, "field 'pullToRefreshScrollView'");
        target.pullToRefreshScrollView = (PullToRefreshScrollView) finder.castView(view, R.id.pullToRefreshScrollView, "field 'pullToRefreshScrollView'");
        view = (View) finder.findRequiredView(source, R.id.userInfoView, "field 'userInfoView'");
        target.userInfoView = (UserInfoView) finder.castView(view, R.id.userInfoView, "field 'userInfoView'");
        view = (View) finder.findRequiredView(source, R.id.tabHomePage, "field 'tabHomePage' and method 'onClick_tab'");
        target.tabHomePage = (FavTabItemView) finder.castView(view, R.id.tabHomePage, "field 'tabHomePage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick_tab(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tabBBS, "field 'tabBBS' and method 'onClick_tab'");
        target.tabBBS = (FavTabItemView) finder.castView(view, R.id.tabBBS, "field 'tabBBS'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick_tab(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.pullToRefreshScrollView = null;
        target.userInfoView = null;
        target.tabHomePage = null;
        target.tabBBS = null;
    }
}
