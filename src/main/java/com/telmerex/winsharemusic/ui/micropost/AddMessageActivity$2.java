package com.telmerex.winsharemusic.ui.micropost;

import android.view.View;

class AddMessageActivity$2 implements View.OnClickListener{
    final AddMessageActivity activity;

    AddMessageActivity$2(AddMessageActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the page and drops any typed text.
        activity.finish();
    }
}
