// Stand-in for the umeng socialize SDK, which no registry serves: the share/sign-in service. It
// keeps what the app sets up, but the platforms can't be reached from here, so a share reports a
// failure code (not 200) unless a test's own call (answerNextShare) set the outcome of the next
// one, and a sign-in reports an error and a user-info request a failed status to the listener,
// unless a test's own call (signInAs) has handed it the identity that the platform's sign-in
// would give; nothing in the app makes one.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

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
    /** The status the next share reports, set by a test; null: the platform can't be reached. */
    private static Integer nextShareStatus;

    /** For a test standing in for the platform: the status (200 = shared) the next share reports. */
    public static synchronized void answerNextShare(int status) {
        nextShareStatus = status;
    }

    /** What the app set up for one platform kind, or null. */
    public BaseShareContent getContent(Class<? extends BaseShareContent> kind) {
        return platformContents.get(kind);
    }
    /** Identities handed in by a test, each good for one sign-in. */
    private static final Map<SHARE_MEDIA, String[]> pending = new HashMap<>();
    /** The identity each platform signed in with: {uid, nickname}. */
    private final Map<SHARE_MEDIA, String[]> signedIn = new HashMap<>();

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

    /** Opens the share panel: no platform can be reached, so the share fails unless a test answered it. */
    public void a(Activity activity, SocializeListeners.SnsPostListener listener) {
        int status;
        synchronized (UMSocialService.class) {
            status = nextShareStatus != null ? nextShareStatus : STATUS_UNREACHABLE;
            nextShareStatus = null;
        }
        listener.onStart();
        // Called at once on the calling thread with a null platform and no panel shown, unlike
        // umeng, whose panel reports the platform the user picked.
        listener.onComplete(null, status, null);
    }

    /** For tests only: the next sign-in on the platform succeeds as this account. */
    public static synchronized void signInAs(SHARE_MEDIA platform, String uid, String nickname) {
        pending.put(platform, new String[]{uid, nickname});
    }

    /** Signs in on a platform: without an identity handed in, it can't be reached, so the sign-in fails. */
    public void a(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        // Every callback here comes on the calling thread before this method returns, while umeng
        // reports only after the platform's sign-in screen finishes.
        listener.a(platform);
        String[] who;
        synchronized (UMSocialService.class) {
            who = pending.remove(platform);
        }
        if (who == null) {
            listener.a(new SocializeException(platform + " can't be reached"), platform);
            return;
        }
        signedIn.put(platform, who);
        Bundle tokens = new Bundle();
        tokens.putString("uid", who[0]);
        tokens.putString("openid", who[0]);
        tokens.putString("access_token", "token-" + who[0]);
        tokens.putString("refresh_token", "refresh-" + who[0]);
        tokens.putString("expires_in", "7200");
        listener.a(tokens, platform);
    }

    /** Asks a platform for the signed-in user's profile, under the keys that platform uses. */
    public void a(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.a();
        String[] who = signedIn.get(platform);
        if (who == null) {
            listener.a(STATUS_UNREACHABLE, null);
            return;
        }
        Map<String, Object> info = new HashMap<>();
        if (platform == SHARE_MEDIA.SINA) {
            info.put("screen_name", who[1]);
        } else {
            info.put("nickname", who[1]);
            info.put("openid", who[0]);
        }
        listener.a(200, info);
    }
}
