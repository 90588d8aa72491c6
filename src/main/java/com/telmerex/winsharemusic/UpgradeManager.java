/*
 * Runs an update check through the Umeng update agent and reports whether an update was found.
 * checkUpgrade optionally shows a progress dialog, sets agent options, installs an UpdateListener
 * and starts the check. The listener closes the dialog, stores the outcome in a static flag that
 * isUpgrading reads, shows toasts only when showResult is set, and then calls the caller's
 * listener.
 */
package com.telmerex.winsharemusic;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telmerex.winsharemusic.ui.DialogManager;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.lang.ref.WeakReference;

public class UpgradeManager {


    /**
     * Shared by all instances; it keeps its last value until a later check completes with a live
     * context.
     */
    private static boolean upgrading = false;

    public static boolean isUpgrading() {
        return upgrading;
    }

    public interface OnUpgradeListener {
        void onResult(boolean upgrade);
    }

    public void checkUpgrade(@NonNull Context context, OnUpgradeListener listener, boolean showResult) {
        if (showResult) {
            DialogManager.showProgressDialog(context,
                    context.getResources().getString(R.string.get_upgrade_ing));
        }
        UmengUpdateAgent.d(false);
        UmengUpdateAgent.a((UmengDownloadListener) null);
        UmengUpdateAgent.c(false);
        // A new UpdateListener is installed before each check starts, so results go to the most
        // recent caller's listener.
        UmengUpdateAgent.a(new UpdateListener(context, listener, showResult));
        UmengUpdateAgent.c(context);
    }

    private static class UpdateListener implements UmengUpdateListener {
        private final WeakReference<Context> contextRef;
        private OnUpgradeListener listener;
        private final boolean showResult;

        public UpdateListener(@NonNull Context context, OnUpgradeListener listener, boolean showResult) {
            this.contextRef = new WeakReference<>(context);
            this.listener = listener;
            this.showResult = showResult;
        }

        @Override
        public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
            // Dismissed even when showResult was false and no dialog was opened by checkUpgrade.
            DialogManager.dismissDialog();
            Context context = contextRef.get();
            // If the context has been collected, the flag keeps its old value and the caller's
            // listener is never called.
            if (context != null) {
                switch (updateStatus) {
                    case 0: // has update
                        upgrading = true;
                        // For status 0, the response is handed back to the agent together with the
                        // context.
                        UmengUpdateAgent.a(context, updateInfo);
                        break;
                    case 1: // has no update
                        upgrading = false;
                        if (showResult) {
                            DialogManager.showToast(context, context.getResources().getString(R.string.upgrade_is_new));
                        }
                        break;
                    default:
                        upgrading = false;
                        if (showResult) {
                            DialogManager.showToast(context, context.getResources().getString(R.string.get_upgrade_fail));
                        }
                        break;
                }

                // The listener receives true only for status 0; status 1 and every other status
                // give false.
                if (listener != null) {
                    listener.onResult(upgrading);
                }
            }
        }
    }

}
