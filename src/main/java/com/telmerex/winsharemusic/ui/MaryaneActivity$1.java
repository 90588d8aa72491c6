package com.telmerex.winsharemusic.ui;

import com.telmerex.library.util.LogUtil;
import com.telmerex.winsharemusic.PayManager;
import com.telmerex.winsharemusic.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Reads activity.productId at callback time, so a later onNewIntent changes the value passed to
 * MobclickAgent.
 */
class MaryaneActivity$1 implements PayManager.OnPayListener {

    final MaryaneActivity activity;

    MaryaneActivity$1(MaryaneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        DialogManager.showToast(activity, this.activity.getResources().getString(R.string.maryane_success));
        MobclickAgent.b(this.activity, "activity_source_add", this.activity.productId);
    }

    @Override
    public void onFailure() {
        DialogManager.showToast(activity, this.activity.getResources().getString(R.string.maryane_fail));
        LogUtil.logStack(10);
    }
}
