// Stand-in for the umeng socialize SDK, which no registry serves: the callbacks of a share, a
// sign-in (authorization) and a user-info request, with the method names the app implements.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {

    private SocializeListeners() {
    }

    /** A share: the app counts only code 200 as shared. */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }

    /** A sign-in on a platform. */
    public interface UMAuthListener {
        /** Started. */
        void a(SHARE_MEDIA platform);

        /** Cancelled. */
        void b(SHARE_MEDIA platform);

        /** Done: the bundle holds the platform's tokens. */
        void a(Bundle values, SHARE_MEDIA platform);

        /** Failed. */
        void a(SocializeException e, SHARE_MEDIA platform);
    }

    /** A request for the signed-in user's profile. */
    public interface UMDataListener {
        /** Started. */
        void a();

        /** Done: status 200 with the profile map, anything else is a failure. */
        void a(int status, Map<String, Object> info);
    }
}
