// Stand-in for the umeng analytics SDK, which no registry serves: the app reports page views and
// events through it. Nothing is recorded or sent; every call returns at once.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    /**
     * Starts no session timing, unlike umeng's agent, which times sessions between onResume and
     * onPause.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String value) {
    }
}
