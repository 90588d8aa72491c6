/*
 * Shows a static screen whose left image finishes the activity when tapped. The static start
 * method launches it through AppLinksManager, so callers need only a Context.
 */
package com.telmerex.winsharemusic.player.NowPlayingActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;

public class NoSongActivity extends BasePlayingActivity {

    public static void start(Context context) {
        // Static entry point that opens this screen from any Context without the caller building
        // an intent.
        AppLinksManager.openActivity(context, NoSongActivity.class,null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_song);
        findViewById(R.id.nosongimgLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intent.getData();
    }
}
