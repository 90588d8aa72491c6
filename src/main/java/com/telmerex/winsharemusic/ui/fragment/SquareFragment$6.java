package com.telmerex.winsharemusic.ui.fragment;

import rx.functions.Action1;

class SquareFragment$6 implements Action1<Throwable> {
    final SquareFragment fragment;
    private final int page;

    SquareFragment$6(SquareFragment squareFragment, int i) {
        this.fragment = squareFragment;
        this.page = i;
    }

    @Override
    public void call(Throwable th) {
        SquareFragment.hasMore = false;
        SquareFragment.loadFailed = false;
        this.fragment.loadMicroposts(false, SquareFragment.lastMicropostId, this.page);
    }
}
