/*
 * Decodes images from app resources or from files at reduced resolution using a two-pass
 * BitmapFactory decode. The first pass reads only the image bounds. calculateInSampleSize turns
 * those bounds and the requested size into a sample factor, and the second pass decodes the pixels
 * at that factor. It also formats a millisecond count as a zero-padded clock string.
 */
package com.telmerex.winsharemusic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 位图工具类，主要用于优化和加载图片
 */
public class BitmapUtil {

    public BitmapUtil() {
    }

    /**
     * 从资源中加载位图，并进行缩放
     */
    public Bitmap loadScaledResource(Context context, int resourceID, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, and it must
        // run before calculateInSampleSize, which reads those two fields.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resourceID, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        // Without this reset the second decode would again return no bitmap and only refresh the
        // bounds.
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        return BitmapFactory.decodeResource(context.getResources(), resourceID, options);
    }

    /**
     * 从图片文件中加载位图，并进行缩放
     */
    public Bitmap loadScaledBitmap(File imageFile, int width, int height) {
        Bitmap bitmap = null;
        InputStream stream = null;
        try {
            try {
                stream = new FileInputStream(imageFile);
            } catch (Exception e) {
                // An unopenable file ends the call with null before any decode is attempted.
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            options.inSampleSize = calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            try {
                // The bounds pass has consumed the stream, so it is closed here and the file is
                // reopened so the pixel pass can read from the start.
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                stream = new FileInputStream(imageFile);
            } catch (FileNotFoundException e) {
                return null;
            }
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } finally {
            // Closes whichever stream is open at that point, including when a decode throws.
            if (stream != null) {
                try {
                    stream.close();
                    stream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 计算缩放
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        // Returns 1 unless the image exceeds the target in either dimension. Otherwise it returns
        // a rounded ratio of one side: the height ratio when the image is wider than tall, else
        // the width ratio. Example: 4000x3000 with target 1000x1000 gives round(3000/1000) = 3.
        int rawHeight = options.outHeight;
        int rawWidth = options.outWidth;
        int inSampleSize = 1;
        if (rawHeight > height || rawWidth > width) {
            if (rawWidth > rawHeight) {
                inSampleSize = Math.round((float) rawHeight / (float) height);
            } else {
                inSampleSize = Math.round((float) rawWidth / (float) width);
            }
        }
        return inSampleSize;
    }

    /**
     * Splits into seconds, minutes and hours, with hours wrapping at 24, pads each to two digits,
     * and drops the hour field when it is zero. Example: 3725000 ms is 3725 s, giving 01:02:05,
     * while 125000 ms gives 02:05.
     */
    public String formatDuration(long milliseconds) {
        int second = (int) (milliseconds / 1000) % 60;
        int minute = (int) ((milliseconds / 1000) / 60 % 60);
        int hour = (int) ((milliseconds / 1000) / 60 / 60 % 24);

        String seconds = second < 10 ? "0" + second : "" + second;
        String minutes = minute < 10 ? "0" + minute : "" + minute;
        String hours = hour < 10 ? "0" + hour : "" + hour;
        String duration = hour != 0 ? hours + ":" + minutes + ":" + seconds : minutes + ":" + seconds;
        return duration;
    }
}
