package com.telmerex.winsharemusic.ui.user.works;

import com.telmerex.winsharemusic.view.PublishItemView;

/**
 * Music download row: the price field shows only for the paid option.
 */
class PublishActivity$13 implements PublishItemView.OnItemSelectedListener {
    final PublishActivity activity;

    PublishActivity$13(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(PublishItemView view,
                               int index, String text) {
        view.setEditTextVisible(index > 0);
    }
}
