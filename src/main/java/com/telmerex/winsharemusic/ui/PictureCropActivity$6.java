package com.telmerex.winsharemusic.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import rx.functions.Func1;

/**
 * Decodes the compressed file. BitmapFactory returns null when the file cannot be decoded.
 */
class PictureCropActivity$6 implements Func1<File, Bitmap> {

    final PictureCropActivity activity;

    PictureCropActivity$6(PictureCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bitmap call(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
