package com.telmerex.winsharemusic.ui;

import com.telmerex.library.util.LogUtil;

import rx.functions.Action1;

/**
 * No result is set on error, so the screen stays open and the user can try again.
 */
class PictureCropActivity$5 implements Action1<Throwable> {

    final PictureCropActivity activity;

    PictureCropActivity$5(PictureCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        LogUtil.warnTrace(throwable);
        DialogManager.dismissDialog();
    }
}
