package com.telmerex.winsharemusic.mvp.view;

import android.view.View;

/**
 * Title-bar back button. It simply closes the message screen.
 */
class MessageActivity$1 implements android.view.View.OnClickListener {
    final MessageActivity activity;

    MessageActivity$1(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
