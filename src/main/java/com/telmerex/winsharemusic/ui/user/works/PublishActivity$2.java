package com.telmerex.winsharemusic.ui.user.works;

import android.view.View;

/**
 * Title-bar publish; validation and confirmation happen in confirmPublish.
 */
class PublishActivity$2 implements View.OnClickListener {
    final PublishActivity activity;

    PublishActivity$2(PublishActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.confirmPublish();
    }
}
