package com.telmerex.winsharemusic.ui.user.works;

import com.telmerex.winsharemusic.view.PublishItemView;

/**
 * Lyric visibility row: index 0 maps to "Public", and any other index to "Friend".
 */
class PublishActivity$19 implements PublishItemView.OnItemSelectedListener {
    final PublishActivity activity;

    PublishActivity$19(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(PublishItemView view,
                               int index, String text) {
        activity.privilegeCmd.req.lyricPrivileges = (index == 0 ? "Public" : "Friend");
    }
}
