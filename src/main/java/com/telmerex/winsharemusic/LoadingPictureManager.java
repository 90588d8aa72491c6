/*
 * Stores and reads the details of one promotional loading picture (its id, image URL and link URL)
 * in the shared-preferences store named "winsharemusic". updatePicture compares an incoming
 * picture with the stored one, overwrites the stored values as needed, and usually asks Glide to
 * prefetch the image at full size so it is cached before it is shown. The three getters read the
 * same keys back and fall back to an empty string.
 */
package com.telmerex.winsharemusic;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;
import com.telmerex.library.util.SharedPreferences;
import com.telmerex.library.util.StringUtil;

public class LoadingPictureManager {

    private static final String KEY_PICTURE_URL = "pictureURL";
    private static final String KEY_PICTURE_ID = "pictureId";
    private static final String KEY_HREF_URL = "hrefUrl";

    public String getPictureUrl(@NonNull Context context) {
        SharedPreferences sp = SharedPreferences.getInstance(context, "winsharemusic");
        return sp.getString(KEY_PICTURE_URL, "");
    }

    public String getHrefUrl(@NonNull Context context) {
        SharedPreferences sp = SharedPreferences.getInstance(context, "winsharemusic");
        return sp.getString(KEY_HREF_URL, "");
    }

    public String getPictureId(@NonNull Context context) {
        SharedPreferences sp = SharedPreferences.getInstance(context, "winsharemusic");
        return sp.getString(KEY_PICTURE_ID, "");
    }

    /**
     * When the id matches the stored one, only the URL may change and the link URL is kept. The
     * download is skipped only when a URL is already stored and the new URL is empty. Example:
     * stored id "a" with URL "u1"; updatePicture("a", "", ...) keeps "u1" and downloads nothing,
     * while updatePicture("a", "u2", ...) stores and fetches "u2".
     */
    public void updatePicture(@NonNull Context context, String newPictureId, String newPictureUrl, String hrefUrl) {

        boolean needDownload = true;
        SharedPreferences sp = SharedPreferences.getInstance(context, "winsharemusic");
        String pictureId = sp.getString(KEY_PICTURE_ID, "");

        if (pictureId.equals(newPictureId)) {
            String pictureUrl = sp.getString(KEY_PICTURE_URL, "");
            if (StringUtil.isEmpty(pictureUrl)) {
                sp.putString(KEY_PICTURE_URL, newPictureUrl);
            } else if(!StringUtil.isEmpty(newPictureUrl)){
                sp.putString(KEY_PICTURE_URL, newPictureUrl);
            }else{
                needDownload = false;
            }
        } else {
            // A different id replaces all three values, even if the new URL is empty, and a
            // download is always requested.
            sp.putString(KEY_PICTURE_ID, newPictureId);
            sp.putString(KEY_PICTURE_URL, newPictureUrl);
            sp.putString(KEY_HREF_URL, hrefUrl);
        }

        if (needDownload) {
            // The application context ties the prefetch to the app's lifetime rather than to an
            // activity's, so it is not cancelled when a screen closes.
            RequestManager requestManager = Glide.with(context.getApplicationContext());
            requestManager.load(newPictureUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }
    }
}
