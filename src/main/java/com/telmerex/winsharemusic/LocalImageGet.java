/*
 * Supplies images to Html.fromHtml by treating each image source string as a numeric drawable
 * resource id and decoding that resource into a BitmapDrawable. Non-numeric sources and resources
 * that fail to decode give null.
 */
package com.telmerex.winsharemusic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;

public class LocalImageGet implements Html.ImageGetter {
    private Resources resources;

    public LocalImageGet(@NonNull Context context) {
        this.resources = context.getResources();
    }

    @Override
    public Drawable getDrawable(String source) {
        // Only all-digit sources are accepted, so a value such as "2130837504" is parsed and
        // decoded, and a URL or file name returns null.
        if (!TextUtils.isDigitsOnly(source)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(resources, Integer.parseInt(source));

        if (bitmap == null) {
            return null;
        }

        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        // Html draws an image using the drawable's bounds, so the bitmap's pixel size is set here;
        // without it the image would take no space.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

        return drawable;
    }
}
