/*
 * A Glide bitmap transformation that re-encodes a bitmap as JPEG and decodes it back, subsampled
 * toward the width given at construction. It ignores the outWidth and outHeight that Glide passes
 * in. transform hands the bitmap to scaleWithPool, which returns null for null input and otherwise
 * calls compressAndDecode.
 */
package com.telmerex.winsharemusic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class WidthCompressionTransform extends BitmapTransformation {

    private int targetWidth = 0;

    public WidthCompressionTransform(Context context, int width) {
        super(context);
        targetWidth = width;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return scaleWithPool(pool, toTransform);
    }

    private Bitmap compressAndDecode(Bitmap toTransform) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        toTransform.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // A result over 1024 KB at quality 100 is re-encoded at quality 50. The size is counted in
        // whole KB, so this starts at 1,049,600 bytes. The smaller result is not checked again.
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();// 重置baos即清空baos
            toTransform.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth and outHeight without allocating pixels. It
        // consumes the stream, so a new stream is built for the real decode.
        BitmapFactory.decodeStream(isBm, null, newOpts);
        // The second pass decodes pixels. The sample size is the integer ratio of decoded width to
        // target width: 1440 / 720 = 2 halves both sides. A width below the target gives 0, which
        // BitmapFactory treats as 1.
        newOpts.inJustDecodeBounds = false;
        // 缩放比。由于是固定比例缩放，只用宽进行计算即可
        newOpts.inSampleSize = newOpts.outWidth / targetWidth;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, newOpts);
    }

    private Bitmap scaleWithPool(BitmapPool pool, Bitmap toTransform) {
        if (toTransform == null) {
            return null;
        }
        return compressAndDecode(toTransform);
    }

    @Override
    public String getId() {
        // Glide keys its cache on this id, so each target width gets its own entry: the class name
        // followed by, for example, 720.
        return getClass().getName() + Math.round(targetWidth);
    }
}
