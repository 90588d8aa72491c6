/*
 * An activity that finishes itself right after the base activity's onCreate runs.
 */
package com.telmerex.winsharemusic.player.Services;

import android.os.Bundle;

import com.telmerex.winsharemusic.ui.BaseActivity;

public class KitKatFixActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finish();
    }

}
