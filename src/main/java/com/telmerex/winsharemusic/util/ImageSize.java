/*
 * Looks up the pixel dimensions of drawable resources and image files. Results are memoized in one
 * static LruCache of ten entries shared by every lookup, keyed by resource ID, by ID plus
 * requested width, or by file path. getImageSize and getDrawableSize recheck the cache under a
 * class-wide lock. getSizeWithWidth builds on getDrawableSize to derive an aspect-preserving size
 * for a fixed width, and applySize writes a result into a view's layout params.
 */
package com.telmerex.winsharemusic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;

public class ImageSize {
    private static LruCache<String,Size> cache;

    static{
        cache=new LruCache<>(10);
    }

    private ImageSize(){}

    public static class Size{
        public int width;
        public int height;

        public Size(int width,int height){
            this.width=width;
            this.height=height;
        }
    }

    public static void applySize(@NonNull View view, @NonNull Size size){
        // Only mutates the view's existing LayoutParams, so the view must already have them set;
        // this method makes no requestLayout call.
        ViewGroup.LayoutParams lp=view.getLayoutParams();
        lp.width=size.width;
        lp.height=size.height;
    }

    public static void setViewSizeFromDrawable(@DrawableRes int id,@NonNull View view){
        applySize(view,getDrawableSize(view.getContext(),id));
    }

    public static Size getSizeWithWidth(@NonNull Context context, @DrawableRes int id,int width){
        String key=id+"_width="+width;
        Size size=cache.get(key);
        if(size==null) {
            size = getDrawableSize(context, id);
            // Example: a 200x100 drawable asked for at width 50 gives 50x25 through integer math.
            // When width is 0 or already matches, the unscaled size is returned and nothing is
            // stored under this key.
            if(width>0&&size.width!=width){
                // 缩放后的尺寸用新对象保存，不修改原图尺寸的缓存
                size=new Size(width,size.height*width/size.width);
                cache.put(key,size);
            }
        }
        return size;
    }

    public static Size getImageSize(@NonNull String path){
        Size size=cache.get(path);
        if(size==null){
            synchronized (ImageSize.class){
                // The second lookup inside the lock lets a thread that waited reuse the size
                // stored by the thread ahead of it instead of decoding again.
                size=cache.get(path);
                if(size==null){
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes only the bounds, so no pixels are allocated; a file that cannot be
                    // decoded leaves both dimensions at -1, and that size is cached.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path,options);
                    size=new Size(options.outWidth,options.outHeight);
                    cache.put(path,size);
                }
            }
        }
        return size;
    }

    public static Size getDrawableSize(@NonNull Context context, @DrawableRes int id){
        String key=String.valueOf(id);
        Size size=cache.get(key);
        if(size==null){
            synchronized (ImageSize.class){
                size=cache.get(key);
                if(size==null){
                    // Unlike the file lookup, this one decodes the full pixels to read the size
                    // and then recycles the bitmap immediately.
                    Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(),id);
                    size=new Size(bitmap.getWidth(),bitmap.getHeight());
                    bitmap.recycle();
                    cache.put(key,size);
                }
            }
        }
        return size;
    }
}
