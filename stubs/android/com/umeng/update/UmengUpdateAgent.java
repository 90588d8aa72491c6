// Stand-in for the umeng update SDK, which no registry serves: the update server can't be
// reached, so a check reports "no update" (status 1) to the listener and nothing is downloaded.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    /** Status given to the listener when no newer version exists. */
    static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener updateListener;
    private static UmengDownloadListener downloadListener;

    private UmengUpdateAgent() {
    }

    /** An option UpgradeManager switches off before a check; the stand-in has no use for it. */
    public static void d(boolean enabled) {
    }

    /** An option UpgradeManager switches off before a check; the stand-in has no use for it. */
    public static void c(boolean enabled) {
    }

    public static void a(UmengDownloadListener listener) {
        downloadListener = listener;
    }

    public static void a(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** Runs an update check: there is never a newer version to offer. */
    public static void c(Context context) {
        UmengUpdateListener listener = updateListener;
        if (listener != null) {
            // Reported on the calling thread before c returns, while umeng's agent reports once
            // its update server answers.
            listener.onUpdateReturned(STATUS_NO_UPDATE, null);
        }
    }

    /** Shows the update offer for an available version; the stand-in never has one to show. */
    public static void a(Context context, UpdateResponse updateInfo) {
    }
}
