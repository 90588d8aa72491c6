package com.telmerex.winsharemusic.ui.user.works;

import com.telmerex.winsharemusic.network.cmd.CmdGetWorks;

import rx.functions.Action1;

class PublishActivity$17 implements Action1<CmdGetWorks.Res> {
    final PublishActivity activity;

    PublishActivity$17(PublishActivity activity) {
        this.activity = activity;
    }

    /**
     * A null result means no stored settings, so the rows fall back to their default choices.
     */
    @Override
    public void call(CmdGetWorks.Res res) {
        // 无论是否获取成功都需要展示界面
        if (res.result == null) {
            activity.bindWorks(null);
            return;
        }
        activity.bindWorks(res.result.works);
    }
}
