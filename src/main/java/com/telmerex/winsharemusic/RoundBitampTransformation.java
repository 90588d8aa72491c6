/*
 * A Glide bitmap transformation that passes each bitmap to ImageUtil with its shorter side as the
 * target size and half that side as the corner radius.
 */
package com.telmerex.winsharemusic;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.telmerex.library.util.ImageUtil;

public class RoundBitampTransformation extends BitmapTransformation {
    public RoundBitampTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        // The requested outWidth and outHeight are ignored, so the output size comes from the
        // source alone. Example: 200x300 gives min 200 and radius 100; an odd side of 201 also
        // gives 100, since the division is done on integers.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int min = Math.min(width, height);
        return ImageUtil.wrap(toTransform).scaleTo(min, min, 0).roundCorners((float) (min / 2)).build();
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache keys. The transformation has no parameters, so every
        // instance shares one id.
        return getClass().getName();
    }

}
