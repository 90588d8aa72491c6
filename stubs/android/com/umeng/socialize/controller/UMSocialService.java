// Stand-in for the umeng socialize SDK, which no registry serves: the share/sign-in service. It
// keeps what the app sets up, but the platforms can't be reached from here, so a share reports a
// failure code (not 200), a sign-in reports an error and a user-info request reports a failed
// status to the listener. Nobody is ever signed in by it.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
    /** The status given when a platform could not be reached; success would be 200. */
    static final int STATUS_UNREACHABLE = -1;

    final String descriptor;
    String shareText;
    UMImage shareImage;
    UMusic shareMusic;
    final Map<Class<?>, BaseShareContent> platformContents = new HashMap<>();

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public PlatformConfig c() {
        return PlatformConfig.shared();
    }

    /** Sets the text to share. */
    public void a(String text) {
        this.shareText = text;
    }

    public void a(UMImage image) {
        this.shareImage = image;
    }

    public void a(UMusic music) {
        this.shareMusic = music;
    }

    /** Sets what one platform shares (one content per platform kind). */
    public void a(BaseShareContent content) {
        platformContents.put(content.getClass(), content);
    }

    /** Opens the share panel: no platform can be reached, so the share fails. */
    public void a(Activity activity, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(null, STATUS_UNREACHABLE, null);
    }

    /** Signs in on a platform: it can't be reached, so the sign-in fails. */
    public void a(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.a(platform);
        listener.a(new SocializeException(platform + " can't be reached"), platform);
    }

    /** Asks a platform for the signed-in user's profile: it can't be reached. */
    public void a(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.a();
        listener.a(STATUS_UNREACHABLE, null);
    }
}
