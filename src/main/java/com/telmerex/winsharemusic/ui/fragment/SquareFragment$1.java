package com.telmerex.winsharemusic.ui.fragment;

import android.view.View;

import com.telmerex.winsharemusic.ui.micropost.NewMicropostActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;

class SquareFragment$1 implements View.OnClickListener {
    final SquareFragment fragment;

    SquareFragment$1(SquareFragment squareFragment) {
        this.fragment = squareFragment;
    }

    @Override
    public void onClick(View view) {
        if (UserManager.requireLogin(fragment.getHostActivity())) {
            NewMicropostActivity.start(fragment.getHostActivity());
        }
    }
}
