package com.telmerex.winsharemusic.ui;

import android.graphics.Bitmap;

import rx.Observable;
import rx.Subscriber;

/**
 * Uses the given bitmap if it exists and is not recycled, otherwise the crop view's selection.
 */
class PictureCropActivity$2 implements Observable.OnSubscribe<Bitmap> {

    final PictureCropActivity activity;
    private final Bitmap bitmap;

    PictureCropActivity$2(PictureCropActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void call(Subscriber<? super Bitmap> subscriber) {
        subscriber.onNext(this.bitmap != null && !this.bitmap.isRecycled() ? this.bitmap : this.activity.imgCropView.getCroppedImage());
        subscriber.onCompleted();
    }
}
