package com.telmerex.winsharemusic.ui.fragment;

import rx.functions.Action1;

class SquareFragment$4 implements Action1<Throwable> {
    final SquareFragment fragment;

    SquareFragment$4(SquareFragment squareFragment) {
        this.fragment = squareFragment;
    }

    @Override
    public void call(Throwable th) {
        SquareFragment.loadFailed = true;
        SquareFragment.hasMore = true;
        if (fragment.mPullRefreshListView != null) {
            fragment.mPullRefreshListView.onRefreshComplete();
        }
        fragment.adapter.notifyDataSetChanged();
    }
}
