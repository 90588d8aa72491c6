package com.telmerex.winsharemusic.ui;

import android.graphics.Bitmap;

import com.bumptech.glide.signature.StringSignature;
import com.telmerex.winsharemusic.WinsharemusicApplication;

import java.io.File;
import java.util.UUID;

import rx.functions.Func1;

/**
 * A random signature gives every crop its own cache entry. The source picture's MIME type is kept.
 */
class PictureCropActivity$3 implements Func1<Bitmap, File> {

    final PictureCropActivity activity;

    PictureCropActivity$3(PictureCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public File call(Bitmap bitmap) {
        return WinsharemusicApplication.compressImage(WinsharemusicApplication.cacheBitmap(new StringSignature(UUID.randomUUID().toString()), bitmap, this.activity.mimeType));
    }
}
