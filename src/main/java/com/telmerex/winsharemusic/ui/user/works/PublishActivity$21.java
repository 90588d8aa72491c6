package com.telmerex.winsharemusic.ui.user.works;

import com.telmerex.winsharemusic.view.PublishItemView;

/**
 * Writes the lyric licence price under "Lyric" in the pending request.
 */
class PublishActivity$21 implements PublishItemView.OnPriceChangedListener {
    final PublishActivity activity;

    PublishActivity$21(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPriceChanged(float price) {
        activity.privilegeCmd.req.setPrice("Lyric", price);
    }
}
