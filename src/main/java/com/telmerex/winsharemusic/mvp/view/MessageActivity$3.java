package com.telmerex.winsharemusic.mvp.view;

import android.view.View;

import com.telmerex.winsharemusic.mvp.presenter.MessagePresenter;
import com.telmerex.winsharemusic.ui.DialogManager;

/**
 * Confirm button. The dialog is dismissed first, then the presenter clears all messages using the
 * tapped view's context.
 */
class MessageActivity$3 implements android.view.View.OnClickListener {
    final MessageActivity activity;

    MessageActivity$3(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogManager.dismissDialog();
        ((MessagePresenter) activity.getPresenter()).clearMessages(v.getContext());
    }
}
