package com.telmerex.winsharemusic.ui.user.works;

import com.telmerex.winsharemusic.view.PublishItemView;

/**
 * Writes the music download price under "MusicDownload" in the pending request.
 */
class PublishActivity$14 implements PublishItemView.OnPriceChangedListener {
    final PublishActivity activity;

    PublishActivity$14(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPriceChanged(float price) {
        activity.privilegeCmd.req.setPrice("MusicDownload", price);
    }
}
