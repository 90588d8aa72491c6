package com.telmerex.winsharemusic.ui;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import rx.functions.Action1;

/**
 * The extra key "result" must stay equal to PictureCropActivity.resultKey, which callers read.
 */
class PictureCropActivity$4 implements Action1<File> {

    final PictureCropActivity activity;

    PictureCropActivity$4(PictureCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(File file) {
        DialogManager.dismissDialog();
        Intent intent = new Intent();
        intent.putExtra("result", file.getAbsolutePath());
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
