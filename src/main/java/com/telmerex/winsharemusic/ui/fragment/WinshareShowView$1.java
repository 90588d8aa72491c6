package com.telmerex.winsharemusic.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.telmerex.winsharemusic.network.dataType.WinshareShow;
import com.telmerex.winsharemusic.ui.WebActivity;

class WinshareShowView$1 implements View.OnClickListener {
    final WinshareShowView view;
    private final WinshareShow show;

    WinshareShowView$1(WinshareShowView winshareShowView, WinshareShow winshareShow) {
        this.view = winshareShowView;
        this.show = winshareShow;
    }

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(this.show.url)) {
            WebActivity.openPageWithShare(view.getContext(), this.show.title, this.show.url, this.show.type, this.show.id);
        }
    }
}
