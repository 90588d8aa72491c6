package com.telmerex.winsharemusic.ui.user.works;

import com.telmerex.winsharemusic.view.PublishItemView;

/**
 * Music listening row: index 0 maps to "Public", and any other index to "Friend".
 */
class PublishActivity$12 implements PublishItemView.OnItemSelectedListener {
    final PublishActivity activity;

    PublishActivity$12(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(PublishItemView view,
                               int index, String text) {
        activity.privilegeCmd.req.musicListenPrivileges = (index == 0 ? "Public" : "Friend");
    }
}
