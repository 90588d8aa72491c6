package com.telmerex.winsharemusic.ui;

import android.view.View;

/**
 * The confirm button passes null, so the crop view's current selection is used.
 */
class PictureCropActivity$1 implements View.OnClickListener {

    final PictureCropActivity activity;

    PictureCropActivity$1(PictureCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.cropBitmap(null);
    }
}
