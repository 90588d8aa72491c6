package com.telmerex.winsharemusic.mvp.view;

import android.view.View;

/**
 * The right title text opens the confirm dialog instead of clearing right away.
 */
class MessageActivity$2 implements android.view.View.OnClickListener {
    final MessageActivity activity;

    MessageActivity$2(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showClearDialog();
    }
}
