// Stand-in for the umeng socialize SDK, which no registry serves: the service's platform set-up
// (UMSocialService.c()): the registered sign-in handlers by request code and the share panel's
// platforms.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlatformConfig {
    private static final PlatformConfig SHARED = new PlatformConfig();

    private final List<UMSsoHandler> handlers = new ArrayList<>();
    private final List<SHARE_MEDIA> removed = new ArrayList<>();
    private final List<SHARE_MEDIA> order = new ArrayList<>();

    public static PlatformConfig shared() {
        return SHARED;
    }

    /** The handler registered for this request code, or null. */
    public synchronized UMSsoHandler a(int requestCode) {
        for (UMSsoHandler handler : handlers) {
            if (handler.getRequestCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }

    /** Registers a handler; it replaces one registered under the same request code. */
    public synchronized void a(UMSsoHandler handler) {
        UMSsoHandler old = a(handler.getRequestCode());
        if (old != null) {
            handlers.remove(old);
        }
        handlers.add(handler);
    }

    /** Takes these platforms off the share panel. */
    public synchronized void b(SHARE_MEDIA... platforms) {
        // Only recorded here: nothing in this stub reads the list, unlike umeng, where these
        // platforms leave the share panel.
        removed.addAll(Arrays.asList(platforms));
    }

    /** Sets the platforms of the share panel, in this order. */
    public synchronized void c(SHARE_MEDIA... platforms) {
        order.clear();
        order.addAll(Arrays.asList(platforms));
    }
}
