package com.telmerex.winsharemusic.ui.user.works;

import com.telmerex.winsharemusic.view.PublishItemView;

/**
 * Writes the melody download price under "MelodyDownload".
 */
class PublishActivity$7 implements PublishItemView.OnPriceChangedListener {
    final PublishActivity activity;

    PublishActivity$7(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPriceChanged(float price) {
        activity.privilegeCmd.req.setPrice("MelodyDownload", price);
    }
}
