/*
 * Shows the settings screen: the cache size, a logout row visible only when logged in, and a
 * version line. Each tapped row opens another screen or a dialog, or starts background work.
 * onCreate binds the views and builds the title bar, then reuses onNewIntent to fill in the
 * changing values, so a redelivered intent refreshes them as well. Cache clearing runs off the
 * main thread and reports back on it, after which the size is counted again. onDestroy unbinds the
 * views and releases the title bar.
 */
package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telmerex.library.util.AppUtil;
import com.telmerex.library.util.Reflect;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.UpgradeManager;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.util.FileUtils;
import com.telmerex.winsharemusic.view.InfoLineView;

import java.io.File;
import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

    @Bind(R.id.llLogout)
    LinearLayout llLogout;

    @Bind(R.id.ilvCleanCache)
    InfoLineView ilvCleanCache;

    @Bind(R.id.ilvUpgrade)
    InfoLineView ilvUpgrade;

    public static void start(@NonNull Context from) {
        AppLinksManager.openActivity(from, SettingActivity.class, null);
    }

    private TitleBarHolder titleBarHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        // The back arrow on the left of the title bar only finishes the activity.
        titleBarHolder = new TitleBarHolder(this).setTitle("设置").setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });


        onNewIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        //刷新缓存大小
        refreshCacheSize();

        //如果未登录，隐藏 退出用户
        llLogout.setVisibility(UserManager.isLoggedIn() ? View.VISIBLE : View.GONE);

        //版本号
        if (UpgradeManager.isUpgrading()) {
            ilvUpgrade.setInfo("发现新版本");
        } else {
            ilvUpgrade.setInfo("V" + AppUtil.getVersionName(this));
        }
    }

    @OnClick(R.id.txtLogout)
    public void onClick_logout() {
        UserManager.logout();
        // The row is hidden here, matching the rule in onNewIntent, and the screen then closes.
        llLogout.setVisibility(View.GONE);
        finish();
    }

    @OnClick(R.id.ilvUserInfo)
    public void onClick_userInfo() {
        UserInfoActivity.start(this);
    }

    @OnClick(R.id.ilvFeedback)
    public void onClick_feedback() {
        FeedbackActivity.launch(this);
    }

    @OnClick(R.id.ilvCleanCache)
    public void onClick_cleanCache() {
        // The cache is cleared only from the positive button, and both buttons dismiss the shared
        // dialog through DialogManager.
        DialogManager.createBuilder(this)
                .setTitle("提示")
                .setMessage("是否清除缓存？")
                .setPositiveText("确定")
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearCache();
                        DialogManager.dismissDialog();
                    }
                })
                .setNegativeText("取消")
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.dismissDialog();
                    }
                })
                .show();

    }

    @OnClick(R.id.ilvSecurity)
    public void onClick_security() {
        SecutityActivity.start(this);
    }

    @OnClick(R.id.ilvUpgrade)
    public void onClick_upgrade() {
        // A new checker is created on each tap, and its result goes to a listener that holds only
        // the version row.
        new UpgradeManager().checkUpgrade(this, new UpgradeListener(ilvUpgrade), true);
    }

    /**
     * Being static and holding the row through a WeakReference, the listener keeps neither the
     * activity nor the row alive during a pending check; if the row has been collected, the result
     * is dropped.
     */
    private static class UpgradeListener implements UpgradeManager.OnUpgradeListener {

        private WeakReference<InfoLineView> viewRef;

        public UpgradeListener(InfoLineView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onResult(boolean npgradeAvailable) {
            InfoLineView v = viewRef.get();
            if (v != null) {
                if (npgradeAvailable) {
                    v.setInfo("发现新版本");
                } else {
                    // The context comes from the row itself, because the listener has no reference
                    // to the activity.
                    v.setInfo("V" + AppUtil.getVersionName(v.getContext()));
                }
            }
        }
    }

    @OnClick(R.id.ilvAboutMe)
    public void onClick_aboutMe() {
        AboutMeActivity.start(this);
    }

    final void clearCache() {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // Each cache directory is deleted whole and then recreated empty, so later cache
                // writes still find the folder; a null, missing or non-directory path is skipped.
                File file = getExternalCacheDir();
                if (file != null && file.exists() && file.isDirectory()) {
                    FileUtils.deleteFileOrDirectory(file.getAbsolutePath());
                    file.mkdirs();
                }
                file = getCacheDir();
                if (file != null && file.exists() && file.isDirectory()) {
                    FileUtils.deleteFileOrDirectory(file.getAbsolutePath());
                    file.mkdirs();
                }
                WinsharemusicApplication.initDiskCache(SettingActivity.this);
                Glide glide = Glide.get(SettingActivity.this);
                // Glide's clearDiskCache must run on a background thread, which
                // subscribeOn(Schedulers.io()) provides here.
                glide.clearDiskCache();
                try {
                    // drop Glide's cached disk cache instance so it is recreated on next use
                    Reflect.on(glide).field("engine").field("diskCacheProvider").set("diskCache", null);
                } catch (Exception e) {
                }
                // The emitted value is always true; the subscriber uses its arrival only as the
                // signal that clearing has ended.
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean b) {
                        DialogManager.showToast(SettingActivity.this, getString(R.string.cleanCache_success));
                        // The work may finish after onDestroy, when unbind has set ilvCleanCache
                        // to null; in that case the check skips updating the released screen.
                        if (ilvCleanCache != null) {
                            refreshCacheSize();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBarHolder.destroy();
    }

    /**
     * Sums the byte totals of the external and internal cache directories, counting a null
     * directory as 0, and shows the sum in a readable unit; for example, 2,000 external bytes plus
     * 3,000 internal bytes shows the formatted size of 5,000 bytes.
     */
    final void refreshCacheSize() {
        long size = 0;

        File file = getExternalCacheDir();
        size += file == null ? 0 : FileUtils.getTotalSize(file.getAbsolutePath());

        file = getCacheDir();
        size += file == null ? 0 : FileUtils.getTotalSize(file.getAbsolutePath());

        ilvCleanCache.setInfo(Formatter.formatFileSize(this, size));
    }
}
