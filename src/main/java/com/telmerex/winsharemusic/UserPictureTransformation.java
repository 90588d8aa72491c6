/*
 * Glide bitmap transformation that renders an image as a circle framed by a ring in the border
 * colour. transform reads the Context from a weak reference; while the Context is alive it
 * delegates to drawCircularPicture, and otherwise it returns the input unchanged.
 * drawCircularPicture fills a disc the size of the output with the border colour. It then scales
 * the source to the inner diameter, rounds it into a circle and draws it centred on top.
 */
package com.telmerex.winsharemusic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.telmerex.library.util.ImageUtil;

import java.lang.ref.WeakReference;

public class UserPictureTransformation extends BitmapTransformation{
    /**
     * Held weakly so the transformation does not keep the Context reachable; once it is collected,
     * transform falls back to returning the bitmap untouched.
     */
    private WeakReference<Context> contextRef;

    public UserPictureTransformation(Context context) {
        super(context);
        contextRef = new WeakReference<>(context);
    }

    public static Bitmap drawCircularPicture(Context context, BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // Reuses a pooled bitmap of exactly this size and config, and allocates a new one only
        // when the pool has none.
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_4444);
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_4444);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(context.getResources().getColor(R.color.user_picture_border_color));
        // Uses integer division: a 101x80 output gives centre (50, 40) and radius 40.
        canvas.drawCircle(outWidth / 2, outHeight / 2, Math.min(outWidth, outHeight) / 2, paint);

        // Inner radius is half the shorter side minus the border width, e.g. 100x100 with a 4px
        // border gives 46, so the image is scaled to 92x92 and drawn at (4, 4).
        float radius = Math.min(outWidth, outHeight) / 2 - context.getResources().getDimensionPixelSize(R.dimen.user_head_picture_border);
        ImageUtil imageUtil = ImageUtil.wrap(source)
                .scaleTo((int)(radius * 2), (int)(radius * 2), 0)
                .roundCorners(radius);
        Bitmap bitmap = imageUtil.build();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(bitmap, outWidth / 2 - radius, outHeight / 2 - radius, paint);
        // The scaled intermediate is only needed for this draw, so it is recycled before
        // returning.
        bitmap.recycle();
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Context context = contextRef.get();
        if (context != null) {
            return drawCircularPicture(context, pool, toTransform, outWidth, outHeight);
        }
        return toTransform;
    }

    @Override
    public String getId() {
        // The class name is the cache identity, so all instances of this transformation share one
        // cache key.
        return getClass().getName();
    }
}
