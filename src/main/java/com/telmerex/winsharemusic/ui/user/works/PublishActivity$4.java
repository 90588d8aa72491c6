package com.telmerex.winsharemusic.ui.user.works;

import android.view.View;

import com.telmerex.winsharemusic.ui.DialogManager;

/**
 * Dialog cancel closes only the dialog; the rows keep their values.
 */
class PublishActivity$4 implements View.OnClickListener {
    final PublishActivity activity;

    PublishActivity$4(PublishActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        DialogManager.dismissDialog();
    }
}
