package com.telmerex.winsharemusic.ui.user.works;

import com.telmerex.winsharemusic.view.PublishItemView;

/**
 * Music works store their original-score price under "LyricComposeOriginal".
 */
class PublishActivity$16 implements PublishItemView.OnPriceChangedListener {
    final PublishActivity activity;

    PublishActivity$16(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPriceChanged(float price) {
        activity.privilegeCmd.req.setPrice("LyricComposeOriginal", price);
    }
}
