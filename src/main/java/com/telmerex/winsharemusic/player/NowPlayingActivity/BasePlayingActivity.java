/*
 * Every override here only calls through to FragmentActivity. This gives subclasses such as
 * NoSongActivity one place to hook starting other activities, finishing, creation and receipt of a
 * new intent, while keeping stock behavior.
 */
package com.telmerex.winsharemusic.player.NowPlayingActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 播放界面Activity的基类
 */
public class BasePlayingActivity extends FragmentActivity {

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intent.getData();
    }
}
