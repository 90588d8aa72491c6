package com.telmerex.winsharemusic.ui.fragment;

import android.text.TextUtils;

import com.telmerex.winsharemusic.network.cmd.CmdMicropostList;
import com.telmerex.winsharemusic.ui.DialogManager;

import rx.functions.Action1;

class SquareFragment$3 implements Action1<CmdMicropostList.Res> {
    final SquareFragment fragment;

    SquareFragment$3(SquareFragment squareFragment) {
        this.fragment = squareFragment;
    }

    @Override
    public void call(CmdMicropostList.Res res) {
        if (res.isSuccess()) {
            if (res.result != null) {
                SquareFragment.page = res.result.page;
            }
            if (res.result == null) {
                SquareFragment.loadFailed = false;
                SquareFragment.hasMore = false;
            } else if (res.result.microposts == null || res.result.microposts.size() <= 0) {
                SquareFragment.loadFailed = false;
                SquareFragment.hasMore = false;
            } else {
                SquareFragment.topMicroposts.addAll(res.result.microposts);
                SquareFragment.lastMicropostId = res.result.microposts.get(res.result.microposts.size() - 1).id;
                SquareFragment.loadFailed = false;
                SquareFragment.hasMore = true;
            }
        } else {
            SquareFragment.hasMore = true;
            SquareFragment.loadFailed = true;
            if (!TextUtils.isEmpty(res.resInfo)) {
                DialogManager.showToast(fragment.getHostActivity(), res.resInfo);
            }
        }
        if (SquareFragment.page == 1) {
            SquareFragment.microposts.clear();
        }
        SquareFragment.microposts.addAll(SquareFragment.topMicroposts);
        if (fragment.mPullRefreshListView != null) {
            fragment.mPullRefreshListView.onRefreshComplete();
        }
        fragment.adapter.notifyDataSetChanged();
    }
}
