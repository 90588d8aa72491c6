/*
 * A Glide bitmap transformation that passes each loaded image to the ImageUtil chain with the
 * requested output size and a corner radius fixed in pixels at construction. It also offers a
 * static helper that paints a source bitmap with rounded corners into a given bitmap. getId folds
 * the rounded radius into Glide's cache key, so results with different radii are kept apart.
 */
package com.telmerex.winsharemusic.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.telmerex.library.util.ImageUtil;

public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Static; holds the radius of the most recently constructed instance. Each instance rounds with
     * and reports its own radius.
     */
    public static float radius = 0f;

    private final float cornerRadius;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        // Converts dp to pixels with the system display density; for example, the default 4 dp at
        // density 3.0 gives 12 px.
        cornerRadius = Resources.getSystem().getDisplayMetrics().density * dp;
        radius = cornerRadius;
    }

    /**
     * Fills a rounded rectangle the size of the source with a clamped shader of that source, draws
     * it onto outBitmap, and returns that same object; an outBitmap smaller than the source clips
     * the result.
     */
    public static Bitmap drawRoundCorners(Bitmap outBitmap, Bitmap bitmap,float radius) {
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return outBitmap;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return ImageUtil.wrap(toTransform).scaleTo(outWidth, outHeight, 0)
                .roundSize(outWidth, outHeight, cornerRadius).build();
    }

    @Override
    public String getId() {
        // Example: a radius of 12.0 yields the class name followed by 12. Radii that round to the
        // same integer share an ID, and therefore share cached results.
        return this.getClass().getName() + Math.round(cornerRadius);
    }
}
