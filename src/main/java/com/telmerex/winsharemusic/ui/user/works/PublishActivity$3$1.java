package com.telmerex.winsharemusic.ui.user.works;

import com.telmerex.winsharemusic.network.cmd.CmdWorksPrivilegeSet;
import com.telmerex.winsharemusic.ui.DialogManager;

import rx.functions.Action1;

/**
 * On success, toast and close. Otherwise the screen stays open with the server's resInfo, so the
 * user can adjust and send again.
 */
class PublishActivity$3$1 implements Action1<CmdWorksPrivilegeSet.Res> {
    final PublishActivity$3 parent;

    PublishActivity$3$1(PublishActivity$3 listener) {
        parent = listener;
    }

    @Override
    public void call(CmdWorksPrivilegeSet.Res res) {
        if (res.isSuccess()) {
            DialogManager.showToast(parent.activity, "设置成功！");
            parent.activity.finish();
            return;
        }
        DialogManager.showToast(parent.activity, res.resInfo);
    }
}
