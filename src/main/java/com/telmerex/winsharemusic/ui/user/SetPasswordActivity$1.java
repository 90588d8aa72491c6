package com.telmerex.winsharemusic.ui.user;

import android.view.View;

class SetPasswordActivity$1 implements View.OnClickListener {
    final SetPasswordActivity activity;

    SetPasswordActivity$1(SetPasswordActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
