package com.telmerex.winsharemusic.ui.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SquareFragment$2 implements PullToRefreshBase.OnRefreshListener<ListView> {
    final SquareFragment fragment;

    SquareFragment$2(SquareFragment squareFragment) {
        this.fragment = squareFragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        SquareFragment.topMicroposts.clear();
        fragment.loadMicroposts(true, "", 1);
    }
}
