package com.telmerex.winsharemusic.ui.user.works;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.network.cmd.CmdGetWorks;
import com.telmerex.winsharemusic.network.cmd.CmdWorksPrivilegeSet;
import com.telmerex.winsharemusic.network.dataType.Works;
import com.telmerex.winsharemusic.network.dataType.WorksPrice;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.view.PublishItemView;

import java.util.HashMap;

import rx.Subscription;

/**
 * Screen for setting who may play or view a work, and its download, licence and original-score
 * prices. The rows built depend on the work type passed in.
 */
public class PublishActivity extends BaseActivity {

    /**
     * Query-parameter keys. start() writes them and onNewIntent() reads them back, so both sides
     * must use the same names.
     */
    private static final String KEY_WORKS_ID = "worksID";
    private static final String KEY_MODIFY = "modify";
    private static final String KEY_WORKS_NAME = "worksName";
    private static final String KEY_WORKS_TYPE = "worksType";
    @Bind(R.id.llPublish)
    LinearLayout llPublish;
    private TitleBarHolder titleBarHolder;
    private EmptyViewHolder emptyHolder;
    CmdWorksPrivilegeSet privilegeCmd;
    private boolean isModify = false;
    // 作品名称
    private String worksName, worksType;

    /**
     * All arguments travel as strings. modify is sent as "true" or "false" and read back with
     * Boolean.parseBoolean.
     */
    public static void start(@NonNull Context context, @NonNull String worksId, @NonNull String worksName,
                             @NonNull String worksType, boolean modify) {
        HashMap<String, String> param = new HashMap<>(4);
        param.put(KEY_WORKS_ID, worksId);
        param.put(KEY_MODIFY, String.valueOf(modify));
        param.put(KEY_WORKS_NAME, worksName);
        param.put(KEY_WORKS_TYPE, worksType);
        AppLinksManager.openActivity(context, PublishActivity.class, param);
    }

    /**
     * Load and publish requests are tagged with toString(), so cancelling by that tag drops any
     * pending call from this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBarHolder.destroy();
        OkHttpManager.cancelByTag(toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        ButterKnife.bind(this);

        titleBarHolder = new TitleBarHolder(this)
                .setTitle("作品发布")
                .setLeftText("取消").setLeftTextClickListener(new PublishActivity$1(this))
                .setRightText("发布").setRightTextClickListener(new PublishActivity$2(this));

        // The empty holder covers the scroll view until the settings rows exist. Each add*Settings
        // method hides it once its rows are added.
        emptyHolder = new EmptyViewHolder(this);
        emptyHolder.setExternalView(ButterKnife.findById(this, R.id.svPublish));

        // The launch intent takes the same path as a later intent, so arguments are parsed in one
        // place.
        onNewIntent(getIntent());
    }

    /**
     * Every row must pass its own money check. The first failing row returns false at once, and
     * with no rows the result is true.
     */
    private boolean isAllSettingsValid() {
        boolean valid = true;
        for (int index = 0, len = llPublish.getChildCount(); index < len; index++) {
            PublishItemView view = (PublishItemView)llPublish.getChildAt(index);
            if (!view.checkMoney()) {
                return false;
            }
        }
        return valid;
    }

    /**
     * The dialog appears only when all rows are valid. The request itself is sent from the
     * dialog's positive button.
     */
    final void confirmPublish() {
        if (isAllSettingsValid()) {
            String msg;
            if (isModify) {
                msg = "确定要修改发布设置吗？";
            } else {
                msg = String.format("确定发布\"%s\"作品吗？\n发布作品需审核，请耐心等待审核通过！" +
                        "疑问请咨询在线客服，微信公众号：星河之声", worksName);
            }
            DialogManager.createBuilder(this)
                    .setMessage(msg)
                    .setPositiveText("确定").setPositiveListener(new PublishActivity$3(this))
                    .setNegativeText("取消").setNegativeListener(new PublishActivity$4(this))
                    .show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A fresh command for each intent, so choices made for an earlier work do not carry over.
        privilegeCmd = new CmdWorksPrivilegeSet();
        llPublish.removeAllViews();

        // Requires an intent whose data URI carries the query parameters written by start().
        Uri mData = intent.getData();
        //noinspection ConstantConditions
        privilegeCmd.req.worksId = mData.getQueryParameter(KEY_WORKS_ID);
        // Any value other than "true" (case-insensitive), including a missing one, means a first
        // publish.
        isModify = Boolean.parseBoolean(mData.getQueryParameter(KEY_MODIFY));
        worksName = mData.getQueryParameter(KEY_WORKS_NAME);
        worksType = mData.getQueryParameter(KEY_WORKS_TYPE);
        loadWorks();
    }

    /**
     * Only "Lyric" and "Music" get their own layouts; any other or missing type gets the compose
     * rows. works is null when loading failed, giving default choices.
     */
    final void bindWorks(@Nullable Works works) {
        if ("Lyric".equals(worksType)) {
            addLyricSettings(works);
        } else if ("Music".equals(worksType)) {
            addMusicSettings(works);
        } else {
            addComposeSettings(works);
        }
    }

    /**
     * Compose works get four rows: listening, melody download, licence and original score. A
     * stored price of 0 preselects the free option, and above 0 the paid one.
     */
    private void addComposeSettings(Works works) {
        PublishItemView itemListen = new PublishItemView(this);
        // No work, or any value other than "Friend", preselects playback for everyone.
        itemListen.setTitle("试听设置")
                .addItem(0, "所有人可播放", works == null || !"Friend".equals(works.composeListenPrivileges))
                .addItem(1, "仅好友可播放", works != null && "Friend".equals(works.composeListenPrivileges))
                .setItemSelectedListener(new PublishActivity$5(this)).setEditTextVisible(false);
        llPublish.addView(itemListen);

        float price = getPrice(works, "MelodyDownload");
        PublishItemView itemDown = new PublishItemView(this);
        itemDown.setTitle("下载设置")
                .addItem(0, "允许免费下载", price == 0)
                .addItem(1, "需付费下载", price > 0)
                .setItemSelectedListener(new PublishActivity$6(this))
                .setPriceChangedListener(new PublishActivity$7(this)).setMoney(price);
        llPublish.addView(itemDown);

        price = getPrice(works, "Compose");
        PublishItemView itemAuth = new PublishItemView(this);
        itemAuth.setTitle("授权使用设置")
                .addItem(0, "允许免费使用", price == 0)
                .addItem(1, "需付费使用", price > 0)
                .setItemSelectedListener(new PublishActivity$8(this))
                .setPriceChangedListener(new PublishActivity$9(this)).setMoney(price);
        llPublish.addView(itemAuth);

        price = getPrice(works, "ComposeOriginal");
        PublishItemView itemOrigin = new PublishItemView(this);
        itemOrigin.setTitle("原谱查看设置")
                .addItem(0, "允许免费查看", price == 0)
                .addItem(1, "需付费查看", price > 0)
                .setItemSelectedListener(new PublishActivity$10(this))
                .setPriceChangedListener(new PublishActivity$11(this)).setMoney(price);
        llPublish.addView(itemOrigin);

        emptyHolder.hide();
    }

    /**
     * Music works get three rows. Their original-score price uses the "LyricComposeOriginal" type,
     * not "ComposeOriginal".
     */
    private void addMusicSettings(@Nullable Works works) {
        PublishItemView itemListen = new PublishItemView(this);
        itemListen.setTitle("试听设置")
                .addItem(0, "所有人可播放", works == null || !"Friend".equals(works.musicListenPrivileges))
                .addItem(1, "仅好友可播放", works != null && "Friend".equals(works.musicListenPrivileges))
                .setItemSelectedListener(new PublishActivity$12(this)).setEditTextVisible(false);
        llPublish.addView(itemListen);

        float price = getPrice(works, "MusicDownload");
        PublishItemView itemDown = new PublishItemView(this);
        itemDown.setTitle("下载设置")
                .addItem(0, "允许免费下载", price == 0)
                .addItem(1, "需付费下载", price > 0)
                .setItemSelectedListener(new PublishActivity$13(this))
                .setPriceChangedListener(new PublishActivity$14(this)).setMoney(price);
        llPublish.addView(itemDown);

        price = getPrice(works, "LyricComposeOriginal");
        PublishItemView itemOrigin = new PublishItemView(this);
        itemOrigin.setTitle("原谱查看设置")
                .addItem(0, "允许免费查看", price == 0)
                .addItem(1, "需付费查看", price > 0)
                .setItemSelectedListener(new PublishActivity$15(this))
                .setPriceChangedListener(new PublishActivity$16(this)).setMoney(price);
        llPublish.addView(itemOrigin);

        emptyHolder.hide();
    }

    /**
     * Both the success and error handlers build the rows, so the screen does not stay on the
     * loading view. The tag matches the cancel in onDestroy.
     */
    private void loadWorks() {
        emptyHolder.showLoading();
        CmdGetWorks getWorks = new CmdGetWorks(privilegeCmd.req.worksId);
        Subscription sub = getWorks.sendAsync(CmdGetWorks.Res.class, PublishActivity.this.toString())
                .subscribe(new PublishActivity$17(this), new PublishActivity$18(this));
        SubscriptionManager.getInstance().add(this, sub);
    }

    /**
     * Returns the first entry whose type matches, or 0 when the work, its list or a match is
     * missing. For example, a list holding only "Compose" at 5.0 gives 5.0 for "Compose" and 0 for
     * "MelodyDownload".
     */
    private float getPrice(@Nullable Works works, @NonNull String type) {
        if (works == null || works.priceSet == null)
            return 0;

        for (WorksPrice price : works.priceSet) {
            //noinspection ConstantConditions
            if (type.equals(price.priceType))
                return price.price;
        }
        return 0;
    }

    /**
     * Lyric works get two rows: visibility and licence price.
     */
    private void addLyricSettings(@Nullable Works works) {
        PublishItemView itemVisible = new PublishItemView(this);
        itemVisible.setTitle("查看设置")
                .addItem(0, "所有人可见", works == null || !"Friend".equals(works.lyricPrivileges))
                .addItem(1, "仅好友可见", works != null && "Friend".equals(works.lyricPrivileges))
                .setItemSelectedListener(new PublishActivity$19(this)).setEditTextVisible(false);
        llPublish.addView(itemVisible);

        float price = getPrice(works, "Lyric");
        PublishItemView itemAuth = new PublishItemView(this);
        itemAuth.setTitle("授权使用设置")
                .addItem(0, "允许免费使用", price == 0)
                .addItem(1, "需付费使用", price > 0)
                .setItemSelectedListener(new PublishActivity$20(this))
                .setPriceChangedListener(new PublishActivity$21(this)).setMoney(price);
        llPublish.addView(itemAuth);

        emptyHolder.hide();
    }
}
