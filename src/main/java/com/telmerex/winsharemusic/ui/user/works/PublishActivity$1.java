package com.telmerex.winsharemusic.ui.user.works;

import android.view.View;

/**
 * Title-bar cancel closes the screen without sending anything.
 */
class PublishActivity$1 implements View.OnClickListener {
    final PublishActivity activity;

    PublishActivity$1(PublishActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
