package com.telmerex.winsharemusic.ui;

import android.view.View;

/**
 * Back arrow in the title bar; it just closes the screen.
 */
class MaryaneActivity$2 implements View.OnClickListener {

    final MaryaneActivity activity;

    MaryaneActivity$2(MaryaneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
