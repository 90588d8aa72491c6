/*
 * A Glide bitmap transformation that scales each loaded bitmap to a square whose side is the
 * smaller dimension of a configured maximum size, passing a radius to the scaling helper.
 */
package com.telmerex.winsharemusic;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.telmerex.library.util.ImageUtil;
import com.telmerex.winsharemusic.util.ImageSize;

public class Transformation extends BitmapTransformation {

    public Transformation(Context context, ImageSize.Size maxSize, int radius) {
        super(context);
        this.size = maxSize;
        this.radius = radius;
    }

    ImageSize.Size size;
    int radius;

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        } else {
            // outWidth and outHeight are ignored. For example, a 200x120 size yields a 120 by 120
            // target regardless of the view.
            int w = Math.min(size.width, size.height);
            Bitmap bitmap = ImageUtil.wrap(toTransform)
                    .scaleTo(w, w, radius)
                    .build();
            return bitmap;
        }
    }


    @Override
    public String getId() {
        // The id is the class name with size and radius, so it changes with size or radius.
        return getClass().getName() + "." + size.width + "x" + size.height + "." + radius;
    }
}
