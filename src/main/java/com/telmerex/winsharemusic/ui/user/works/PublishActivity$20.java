package com.telmerex.winsharemusic.ui.user.works;

import com.telmerex.winsharemusic.view.PublishItemView;

/**
 * Lyric licence row: index 0 hides the price field, and any other index shows it.
 */
class PublishActivity$20 implements PublishItemView.OnItemSelectedListener {
    final PublishActivity activity;

    PublishActivity$20(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(PublishItemView view,
                               int index, String text) {
        if (index == 0) {
            view.setEditTextVisible(false);
            return;
        }
        view.setEditTextVisible(true);
    }
}
