package com.telmerex.winsharemusic.ui.user.works;

import com.telmerex.winsharemusic.view.PublishItemView;

/**
 * Writes the compose original-score price under "ComposeOriginal" in the pending request.
 */
class PublishActivity$11 implements PublishItemView.OnPriceChangedListener {
    final PublishActivity activity;

    PublishActivity$11(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPriceChanged(float price) {
        activity.privilegeCmd.req.setPrice("ComposeOriginal", price);
    }
}
