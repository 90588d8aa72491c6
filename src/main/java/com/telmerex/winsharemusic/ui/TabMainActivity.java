/*
 * Hosts the app's main tabs. A tap on a tab view is matched by its position in TAB_IDS, and
 * selectTab uses the same position in TAB_TAGS and in createFragment's cases, so the three must
 * stay in the same order. currentTab is saved and restored across recreation. Results of requests
 * started with the activity go to every tab fragment, and the back key needs two presses to close
 * the screen.
 */
package com.telmerex.winsharemusic.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.fragment.HomePageFragment;
import com.telmerex.winsharemusic.ui.fragment.MyHomePageFragment;
import com.telmerex.winsharemusic.ui.fragment.ShowViewFragment;
import com.telmerex.winsharemusic.ui.fragment.SquareFragment;
import com.telmerex.winsharemusic.view.MiniMusicView;

/**
 * 主界面：原创、演出、广场、我的四个标签页，中间的音乐按钮打开播放器。
 * <p>
 * Each tab's fragment is created on its first visit and then kept; switching tabs hides the
 * others and shows the chosen one, so a fragment shown again gets onHiddenChanged(false).
 */
public class TabMainActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String CURRENT_TAB_KEY = "currentTab";
    /**
     * A second back press within this time (ms) closes the app.
     */
    private static final long EXIT_INTERVAL = 2000;

    private static final int[] TAB_IDS = {R.id.original, R.id.concert, R.id.square, R.id.info};
    private static final String[] TAB_TAGS = {"original", "concert", "square", "info"};

    private final View[] tabs = new View[TAB_IDS.length];
    /**
     * -1 means no tab is shown yet, so the first selectTab call never takes the early return.
     */
    private int currentTab = -1;
    private MiniMusicView miniMusicView;
    /**
     * 0 until the first back press; elapsedRealtime counts from boot, so a recorded press time is
     * above 0.
     */
    private long lastBackTime;

    /**
     * Brings an existing main screen to the front (closing the screens above it) or opens a new
     * one.
     */
    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, TabMainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP an existing instance is reused and the activities above it
        // are finished, instead of a second main screen being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity, such as a service or
            // the application, requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabmain);
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabs[i] = findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(this);
        }
        // Spins the tab bar's music button while a song plays; a tap opens the player.
        miniMusicView = new MiniMusicView(this);
        // After a restart the fragment manager has brought the fragments back; only the tab
        // selection is restored here.
        selectTab(savedInstanceState == null ? 0 : savedInstanceState.getInt(CURRENT_TAB_KEY, 0));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_TAB_KEY, currentTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        miniMusicView.refresh();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the MiniMusicView created in onCreate.
        miniMusicView.unregister();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                selectTab(i);
                return;
            }
        }
    }

    /**
     * Example: going from tab 0 to tab 2, "square" is created and added if absent, "original" and
     * any other existing tab fragments are hidden, "square" is shown, and only tabs[2] is marked
     * selected. Selecting the tab already shown does nothing.
     */
    private void selectTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment target = fm.findFragmentByTag(TAB_TAGS[index]);
        if (target == null) {
            target = createFragment(index);
            ft.add(R.id.flContent, target, TAB_TAGS[index]);
        }
        for (int i = 0; i < TAB_TAGS.length; i++) {
            if (i != index) {
                Fragment other = fm.findFragmentByTag(TAB_TAGS[i]);
                if (other != null) {
                    ft.hide(other);
                }
            }
        }
        ft.show(target);
        // The transaction runs later on the main thread, but currentTab and the tab marks change
        // at once.
        ft.commit();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        currentTab = index;
    }

    private static Fragment createFragment(int index) {
        switch (index) {
            case 1:
                return new ShowViewFragment();
            case 2:
                return new SquareFragment();
            case 3:
                return new MyHomePageFragment();
            default:
                return new HomePageFragment();
        }
    }

    /**
     * A request started by a fragment comes back to it through the support library. A request
     * started with this activity (such as the background picker that view/UserInfoView opens with
     * request code 1 for MyHomePageFragment) is passed on to the fragments here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The support library sets the upper 16 bits of the request code when a fragment starts
        // the request, so zero there means the activity itself started it; for request code 1, 1
        // >> 16 is 0. Every tab fragment receives the result and must ignore codes it does not
        // own.
        if ((requestCode >> 16) == 0) {
            FragmentManager fm = getSupportFragmentManager();
            for (String tag : TAB_TAGS) {
                Fragment fragment = fm.findFragmentByTag(tag);
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        long now = SystemClock.elapsedRealtime();
        // Example: a press at 10,000 ms shows the toast. A second press at 11,500 ms is 1,500 ms
        // later and finishes. A press at 12,500 ms would be 2,500 ms later, so it shows the toast
        // again and restarts the wait.
        if (lastBackTime == 0 || now - lastBackTime > EXIT_INTERVAL) {
            lastBackTime = now;
            DialogManager.showToast(this, getString(R.string.back_desktop));
        } else {
            finish();
        }
    }
}
