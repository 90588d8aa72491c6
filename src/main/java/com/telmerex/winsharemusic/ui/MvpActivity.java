/*
 * Base for MVP activities that locks the screen to portrait on creation and reports each resume
 * and pause to MobclickAgent for session analytics. Its two toast helpers either turn a throwable
 * and a tag into text through BaseCmd.errorMsg or show a given message.
 */
package com.telmerex.winsharemusic.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.telmerex.library.base.mvp.BaseMvpActivity;
import com.telmerex.library.base.mvp.BaseMvpPresenter;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.umeng.analytics.MobclickAgent;

public abstract class MvpActivity<P extends BaseMvpPresenter> extends BaseMvpActivity<P> {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call is paired with MobclickAgent.onPause in onPause; removing either one
        // unbalances the session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    public void showError(@NonNull Throwable error, @NonNull String tag) {
        DialogManager.showToast(this, BaseCmd.errorMsg(this, error, tag));
    }

    public void showMessage(@NonNull String msg) {
        DialogManager.showToast(this, msg);
    }

}
