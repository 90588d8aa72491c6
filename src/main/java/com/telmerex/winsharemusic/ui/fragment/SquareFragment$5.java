package com.telmerex.winsharemusic.ui.fragment;

import com.telmerex.winsharemusic.network.cmd.CmdGetTops;

import rx.functions.Action1;

class SquareFragment$5 implements Action1<CmdGetTops.Res> {
    final SquareFragment fragment;
    private final int page;

    SquareFragment$5(SquareFragment squareFragment, int i) {
        this.fragment = squareFragment;
        this.page = i;
    }

    @Override
    public void call(CmdGetTops.Res res) {
        if (res.isSuccess() && res.result != null && res.result.microposts != null && res.result.microposts.size() > 0) {
            SquareFragment.topMicroposts.addAll(res.result.microposts);
        }
        SquareFragment.hasMore = false;
        SquareFragment.loadFailed = false;
        this.fragment.loadMicroposts(false, SquareFragment.lastMicropostId, this.page);
    }
}
