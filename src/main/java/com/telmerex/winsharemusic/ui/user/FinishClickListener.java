/*
 * Click handler that closes the downloads activity it was built with, calling finish on each
 * click.
 */
package com.telmerex.winsharemusic.ui.user;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final MyDownloadActivity activity;

    FinishClickListener(MyDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
