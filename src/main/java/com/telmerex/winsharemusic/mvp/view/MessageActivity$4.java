package com.telmerex.winsharemusic.mvp.view;

import android.view.View;

import com.telmerex.winsharemusic.ui.DialogManager;

/**
 * Cancel button. It dismisses the dialog and leaves the message list untouched.
 */
class MessageActivity$4 implements android.view.View.OnClickListener {
    final MessageActivity activity;

    MessageActivity$4(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogManager.dismissDialog();
    }
}
