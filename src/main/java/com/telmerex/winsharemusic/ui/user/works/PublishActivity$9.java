package com.telmerex.winsharemusic.ui.user.works;

import com.telmerex.winsharemusic.view.PublishItemView;

/**
 * Writes the compose licence price under "Compose".
 */
class PublishActivity$9 implements PublishItemView.OnPriceChangedListener {
    final PublishActivity activity;

    PublishActivity$9(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPriceChanged(float price) {
        activity.privilegeCmd.req.setPrice("Compose", price);
    }
}
