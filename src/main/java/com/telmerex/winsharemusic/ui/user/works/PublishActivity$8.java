package com.telmerex.winsharemusic.ui.user.works;

import com.telmerex.winsharemusic.view.PublishItemView;

/**
 * Compose licence row: the price field shows only for the paid option.
 */
class PublishActivity$8 implements PublishItemView.OnItemSelectedListener {
    final PublishActivity activity;

    PublishActivity$8(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(PublishItemView view,
                               int index, String text) {
        view.setEditTextVisible(index > 0);
    }
}
