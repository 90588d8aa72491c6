/*
 * Builds round-cornered drawables from bitmap resources and caches the rounded bitmap per resource
 * ID in a static LruCache of up to ten entries, so repeat calls for the same ID skip the drawing.
 */
package com.telmerex.winsharemusic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

public class DefRoundCorner {
    private static LruCache<Integer,Bitmap> bitmapCache;
    static{
        bitmapCache=new LruCache<>(10);
    }

    private DefRoundCorner(){}
    /**
     * 获得圆角Drawable，DrawableRes资源最好不要太大
     */
    public static BitmapDrawable getRoundCornerDrawable(Context context, Integer drawableRes, int pixels) {
        Bitmap output=bitmapCache.get(drawableRes);
        if(output==null){
            synchronized (DefRoundCorner.class){
                // The cast requires the resource to load as a BitmapDrawable; any other drawable
                // type throws ClassCastException.
                BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(drawableRes);
                Bitmap carcassBitmap=drawable.getBitmap();
                // A blank ARGB_8888 bitmap the size of the source, which drawRoundCorners paints
                // the rounded image into.
                output=Bitmap.createBitmap(carcassBitmap.getWidth(), carcassBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                output = GlideRoundTransform.drawRoundCorners(output,drawable.getBitmap(),4f);
                bitmapCache.put(drawableRes,output);
            }
        }
        // Each call wraps the one shared cached bitmap in a new drawable.
        return new BitmapDrawable(output);
    }
}
