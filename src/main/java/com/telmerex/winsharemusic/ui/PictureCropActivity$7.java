package com.telmerex.winsharemusic.ui;

import android.graphics.Bitmap;
import android.view.View;

import rx.functions.Action1;

class PictureCropActivity$7 implements Action1<Bitmap> {

    final PictureCropActivity activity;

    PictureCropActivity$7(PictureCropActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the picture, then fits the crop frame inside it. For example, if a 400x300 bitmap gets
     * an 800x600 request, the frame becomes 400x300. Because the bitmap then fits the frame, it is
     * cropped and returned at once.
     */
    @Override
    public void call(Bitmap bitmap) {
        this.activity.progressBar.setVisibility(View.GONE);
        if (bitmap == null) {
            return;
        }
        this.activity.imgCropView.setVisibility(View.VISIBLE);
        this.activity.imgCropView.setImageBitmap(bitmap);
        this.activity.imgCropView.setTouchEnabled(true);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // 裁剪尺寸超出图片时按比例缩小到图片范围内
        if (this.activity.cropWidth > bitmapWidth) {
            // The int compound assignment truncates: for a height of 333 scaled by 0.5, the result
            // is 166.
            this.activity.cropHeight *= (bitmapWidth * 1.0f / this.activity.cropWidth);
            this.activity.cropWidth = bitmapWidth;
        }
        if (this.activity.cropHeight > bitmapHeight) {
            this.activity.cropWidth *= (bitmapHeight * 1.0f / this.activity.cropHeight);
            this.activity.cropHeight = bitmapHeight;
        }
        this.activity.imgCropView.setAspectWidth(this.activity.cropWidth).setAspectHeight(this.activity.cropHeight);

        if (bitmap.getWidth() <= this.activity.cropWidth && bitmap.getHeight() <= this.activity.cropHeight) {
            this.activity.cropBitmap(bitmap);
        }
        this.activity.imgCropView.requestLayout();
    }
}
