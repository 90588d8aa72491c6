/*
 * Shows and submits the publish settings of one work. start puts the work id, modify flag, name
 * and type into string parameters for AppLinksManager, and onNewIntent reads the same keys as
 * query parameters of the intent's data URI. onNewIntent then creates a fresh CmdWorksPrivilegeSet
 * holding the id and loads the work with CmdGetWorks. The loaded works, or null on any failure,
 * goes to bindWorks, which fills llPublish with PublishItemView rows for the lyric, music or
 * compose type. Each row's listeners write privileges and prices into the shared privilegeCmd
 * request, and publishing validates every row, asks for confirmation, then sends that request.
 */
package com.telmerex.winsharemusic.ui.user.works;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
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

import java.net.ConnectException;
import java.util.HashMap;

import rx.Subscription;
import rx.functions.Action1;

public class PublishActivity extends BaseActivity {

    /**
     * Keys shared by start, which writes them, and onNewIntent, which reads them back; both sides
     * must use the same strings.
     */
    private static final String KEY_WORKS_ID = "worksID";
    private static final String KEY_MODIFY = "modify";
    private static final String KEY_WORKS_NAME = "worksName";
    private static final String KEY_WORKS_TYPE = "worksType";
    @Bind(R.id.llPublish)
    LinearLayout llPublish;
    private TitleBarHolder titleBarHolder;
    private EmptyViewHolder emptyHolder;
    /**
     * Request edited in place by every row listener. The listeners read this field at each call,
     * so after onNewIntent replaces it they write into the new request. It is package-private
     * because the static nested listeners reach it through the activity.
     */
    CmdWorksPrivilegeSet privilegeCmd;
    /**
     * Only chooses the confirmation text. It is parsed with Boolean.parseBoolean, so a missing
     * parameter or any value other than "true" (ignoring case) reads as false.
     */
    private boolean isModify = false;
    // 作品名称
    private String worksName, worksType;

    /**
     * modify travels as String.valueOf text, "true" or "false", which onNewIntent turns back into
     * a boolean.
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
     * Requests are cancelled by this activity's toString, the same tag that loadWorks and
     * ConfirmPublishClick pass to sendAsync.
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
        // Binding must come before onNewIntent below, which clears and fills llPublish.
        ButterKnife.bind(this);

        // Cancel finishes the activity; publish runs confirmPublish.
        titleBarHolder = new TitleBarHolder(this)
                .setTitle("作品发布")
                .setLeftText("取消").setLeftTextClickListener(new CancelClick(this))
                .setRightText("发布").setRightTextClickListener(new PublishClick(this));

        // loadWorks calls showLoading on this holder, and each add...Settings method calls hide
        // once its rows are added.
        emptyHolder = new EmptyViewHolder(this);
        emptyHolder.setExternalView(ButterKnife.findById(this, R.id.svPublish));

        // The launching intent goes through the same path as a later one, so both first launch and
        // relaunch reset the rows and reload the work.
        onNewIntent(getIntent());
    }

    /**
     * Returns false at the first row whose checkMoney fails. Every child of llPublish is cast to
     * PublishItemView, so only such rows may be added to it. With no rows, as while loading, the
     * loop does not run and the result is true.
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
     * Does nothing when a row fails validation. Otherwise it shows a dialog: the positive button
     * sends the request through ConfirmPublishClick, and the negative button only dismisses the
     * dialog.
     */
    final void confirmPublish() {
        if (isAllSettingsValid()) {
            String msg;
            // Modify mode uses a short prompt; a first publish names the work through worksName
            // and mentions the review step.
            if (isModify) {
                msg = "确定要修改发布设置吗？";
            } else {
                msg = String.format("确定发布\"%s\"作品吗？\n发布作品需审核，请耐心等待审核通过！" +
                        "疑问请咨询在线客服，微信公众号：星河之声", worksName);
            }
            DialogManager.createBuilder(this)
                    .setMessage(msg)
                    .setPositiveText("确定").setPositiveListener(new ConfirmPublishClick(this))
                    .setNegativeText("取消").setNegativeListener(new DismissConfirmClick(this))
                    .show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A fresh command per intent, so privileges and prices chosen for an earlier work do not
        // carry over. removeAllViews likewise drops the old rows before new ones are added.
        privilegeCmd = new CmdWorksPrivilegeSet();
        llPublish.removeAllViews();

        // The intent must carry a data URI; each query parameter that is absent comes back as
        // null.
        Uri mData = intent.getData();
        //noinspection ConstantConditions
        privilegeCmd.req.worksId = mData.getQueryParameter(KEY_WORKS_ID);
        isModify = Boolean.parseBoolean(mData.getQueryParameter(KEY_MODIFY));
        worksName = mData.getQueryParameter(KEY_WORKS_NAME);
        worksType = mData.getQueryParameter(KEY_WORKS_TYPE);
        loadWorks();
    }

    /**
     * Picks the layout by the exact type string. "Lyric" and "Music" get their own layouts, and
     * any other value, including null, gets the compose layout. works may be null, in which case
     * default choices are shown.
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
     * Adds four rows: listen privilege, melody download, compose licensing and original-score
     * viewing.
     */
    private void addComposeSettings(Works works) {
        PublishItemView itemListen = new PublishItemView(this);
        // Option 0 is preselected unless the stored privilege is exactly "Friend", so null works
        // or any other value means everyone. This row hides its price field.
        itemListen.setTitle("试听设置")
                .addItem(0, "所有人可播放", works == null || !"Friend".equals(works.composeListenPrivileges))
                .addItem(1, "仅好友可播放", works != null && "Friend".equals(works.composeListenPrivileges))
                .setItemSelectedListener(new ComposeListenPrivilegesSetter(this)).setEditTextVisible(false);
        llPublish.addView(itemListen);

        // Example: a priceSet entry MelodyDownload with price 5 selects the paid option and shows
        // 5. A missing entry gives 0, which selects the free option.
        float price = getPrice(works, "MelodyDownload");
        PublishItemView itemDown = new PublishItemView(this);
        // price == 0 and price > 0 pick the preselected option, so a negative stored price matches
        // neither.
        itemDown.setTitle("下载设置")
                .addItem(0, "允许免费下载", price == 0)
                .addItem(1, "需付费下载", price > 0)
                .setItemSelectedListener(new ShowMelodyDownloadPriceWhenPaid(this))
                .setPriceChangedListener(new MelodyDownloadPriceSetter(this)).setMoney(price);
        llPublish.addView(itemDown);

        price = getPrice(works, "Compose");
        PublishItemView itemAuth = new PublishItemView(this);
        itemAuth.setTitle("授权使用设置")
                .addItem(0, "允许免费使用", price == 0)
                .addItem(1, "需付费使用", price > 0)
                .setItemSelectedListener(new ShowComposePriceWhenPaid(this))
                .setPriceChangedListener(new ComposePriceSetter(this)).setMoney(price);
        llPublish.addView(itemAuth);

        price = getPrice(works, "ComposeOriginal");
        PublishItemView itemOrigin = new PublishItemView(this);
        itemOrigin.setTitle("原谱查看设置")
                .addItem(0, "允许免费查看", price == 0)
                .addItem(1, "需付费查看", price > 0)
                .setItemSelectedListener(new ShowComposeOriginalPriceWhenPaid(this))
                .setPriceChangedListener(new ComposeOriginalPriceSetter(this)).setMoney(price);
        llPublish.addView(itemOrigin);

        emptyHolder.hide();
    }

    /**
     * Same pattern as the compose layout but with three rows. Its original-score row reads and
     * writes the LyricComposeOriginal price type, not ComposeOriginal.
     */
    private void addMusicSettings(@Nullable Works works) {
        PublishItemView itemListen = new PublishItemView(this);
        itemListen.setTitle("试听设置")
                .addItem(0, "所有人可播放", works == null || !"Friend".equals(works.musicListenPrivileges))
                .addItem(1, "仅好友可播放", works != null && "Friend".equals(works.musicListenPrivileges))
                .setItemSelectedListener(new MusicListenPrivilegesSetter(this)).setEditTextVisible(false);
        llPublish.addView(itemListen);

        float price = getPrice(works, "MusicDownload");
        PublishItemView itemDown = new PublishItemView(this);
        itemDown.setTitle("下载设置")
                .addItem(0, "允许免费下载", price == 0)
                .addItem(1, "需付费下载", price > 0)
                .setItemSelectedListener(new ShowMusicDownloadPriceWhenPaid(this))
                .setPriceChangedListener(new MusicDownloadPriceSetter(this)).setMoney(price);
        llPublish.addView(itemDown);

        price = getPrice(works, "LyricComposeOriginal");
        PublishItemView itemOrigin = new PublishItemView(this);
        itemOrigin.setTitle("原谱查看设置")
                .addItem(0, "允许免费查看", price == 0)
                .addItem(1, "需付费查看", price > 0)
                .setItemSelectedListener(new ShowLyricComposeOriginalPriceWhenPaid(this))
                .setPriceChangedListener(new LyricComposeOriginalPriceSetter(this)).setMoney(price);
        llPublish.addView(itemOrigin);

        emptyHolder.hide();
    }

    /**
     * Uses the work id already stored in privilegeCmd, so it must run after onNewIntent sets that
     * id. The subscription is registered with SubscriptionManager under this activity, and both
     * outcomes end in bindWorks, so the rows appear even when loading fails.
     */
    private void loadWorks() {
        emptyHolder.showLoading();
        CmdGetWorks getWorks = new CmdGetWorks(privilegeCmd.req.worksId);
        Subscription sub = getWorks.sendAsync(CmdGetWorks.Res.class, PublishActivity.this.toString())
                .subscribe(new LoadWorksResult(this), new LoadWorksError(this));
        SubscriptionManager.getInstance().add(this, sub);
    }

    /**
     * Returns the price of the first priceSet entry whose priceType equals type. It returns 0 when
     * works, its priceSet or a match is missing. Example: entries (Lyric, 3) and (Lyric, 8) with
     * type Lyric give 3. An entry with a null priceType never matches.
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
     * Adds two rows: visibility, from lyricPrivileges, and licensing, priced under the Lyric type.
     */
    private void addLyricSettings(@Nullable Works works) {
        PublishItemView itemVisible = new PublishItemView(this);
        itemVisible.setTitle("查看设置")
                .addItem(0, "所有人可见", works == null || !"Friend".equals(works.lyricPrivileges))
                .addItem(1, "仅好友可见", works != null && "Friend".equals(works.lyricPrivileges))
                .setItemSelectedListener(new LyricPrivilegesSetter(this)).setEditTextVisible(false);
        llPublish.addView(itemVisible);

        float price = getPrice(works, "Lyric");
        PublishItemView itemAuth = new PublishItemView(this);
        itemAuth.setTitle("授权使用设置")
                .addItem(0, "允许免费使用", price == 0)
                .addItem(1, "需付费使用", price > 0)
                .setItemSelectedListener(new ShowLyricPriceWhenPaid(this))
                .setPriceChangedListener(new LyricPriceSetter(this)).setMoney(price);
        llPublish.addView(itemAuth);

        emptyHolder.hide();
    }

    /**
     * Finishes without sending privilegeCmd.
     */
    static class CancelClick implements View.OnClickListener {
        final PublishActivity activity;

        CancelClick(PublishActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            activity.finish();
        }
    }

    /**
     * Routes the title bar's publish text to confirmPublish, which validates the rows before any
     * dialog appears.
     */
    static class PublishClick implements View.OnClickListener {
        final PublishActivity activity;

        PublishClick(PublishActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            activity.confirmPublish();
        }
    }

    /**
     * Positive button of the confirmation dialog.
     */
    static class ConfirmPublishClick implements View.OnClickListener {
        final PublishActivity activity;

        ConfirmPublishClick(PublishActivity activity) {
            this.activity = activity;
        }

        /**
         * Dismisses the dialog first. It then sends the current privilegeCmd tagged with the
         * activity's toString, so onDestroy can cancel it, and registers the subscription under
         * the activity.
         */
        public void onClick(View view) {
            DialogManager.dismissDialog();
            Subscription subscription = activity
                    .privilegeCmd.sendAsync(CmdWorksPrivilegeSet.Res.class,
                            activity.toString())
                    .subscribe(new PublishResult(this),
                            new PublishError(this));
            SubscriptionManager.getInstance().add(activity, subscription);
        }
    }

    /**
     * Reaches the activity through the ConfirmPublishClick that created it.
     */
    static class PublishResult implements Action1<CmdWorksPrivilegeSet.Res> {
        final ConfirmPublishClick parent;

        PublishResult(ConfirmPublishClick listener) {
            parent = listener;
        }

        @Override
        public void call(CmdWorksPrivilegeSet.Res res) {
            // On success it shows a toast and finishes. Otherwise it shows the server's resInfo
            // text and leaves the activity open.
            if (res.isSuccess()) {
                DialogManager.showToast(parent.activity, "设置成功！");
                parent.activity.finish();
                return;
            }
            DialogManager.showToast(parent.activity, res.resInfo);
        }
    }

    /**
     * Only a ConnectException gets the network-error string resource. Every other throwable, such
     * as a SocketTimeoutException, gets the generic failure text.
     */
    static class PublishError implements Action1<Throwable> {
        final ConfirmPublishClick parent;

        PublishError(ConfirmPublishClick listener) {
            parent = listener;
        }

        @Override
        public void call(Throwable throwable) {
            String message;
            if ((throwable instanceof ConnectException)) {
                message = parent.activity.getString(R.string.msg_network_connection_error);
            } else {
                message = "作品设置失败";
            }
            DialogManager.showToast(parent.activity, message);
        }
    }

    /**
     * Negative button: closes the dialog and leaves privilegeCmd unchanged.
     */
    static class DismissConfirmClick implements View.OnClickListener {
        final PublishActivity activity;

        DismissConfirmClick(PublishActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            DialogManager.dismissDialog();
        }
    }

    /**
     * Maps option 0 to "Public" and any other index to "Friend", matching the two options added in
     * addComposeSettings.
     */
    static class ComposeListenPrivilegesSetter implements PublishItemView.OnItemSelectedListener {
        final PublishActivity activity;

        ComposeListenPrivilegesSetter(PublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(PublishItemView view,
                                   int index, String text) {
            activity.privilegeCmd.req.composeListenPrivileges = (index == 0 ? "Public" : "Friend");
        }
    }

    /**
     * Shows the price field only for an index above 0, the paid option. It only toggles the field
     * and does not reset the request's price.
     */
    static class ShowMelodyDownloadPriceWhenPaid implements PublishItemView.OnItemSelectedListener {
        final PublishActivity activity;

        ShowMelodyDownloadPriceWhenPaid(PublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(PublishItemView view,
                                   int index, String text) {
            view.setEditTextVisible(index > 0);
        }
    }

    /**
     * Stores each reported price under the MelodyDownload type. The type strings in these setters
     * must match the ones getPrice reads, or saved prices will not show up on the next load.
     */
    static class MelodyDownloadPriceSetter implements PublishItemView.OnPriceChangedListener {
        final PublishActivity activity;

        MelodyDownloadPriceSetter(PublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPriceChanged(float price) {
            activity.privilegeCmd.req.setPrice("MelodyDownload", price);
        }
    }

    /**
     * Toggles the compose licensing price field: visible for the paid option, hidden for option 0.
     */
    static class ShowComposePriceWhenPaid implements PublishItemView.OnItemSelectedListener {
        final PublishActivity activity;

        ShowComposePriceWhenPaid(PublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(PublishItemView view,
                                   int index, String text) {
            view.setEditTextVisible(index > 0);
        }
    }

    /**
     * Writes the licensing price under the Compose type, the same key addComposeSettings reads.
     */
    static class ComposePriceSetter implements PublishItemView.OnPriceChangedListener {
        final PublishActivity activity;

        ComposePriceSetter(PublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPriceChanged(float price) {
            activity.privilegeCmd.req.setPrice("Compose", price);
        }
    }

    /**
     * Toggles the original-score price field in the compose layout.
     */
    static class ShowComposeOriginalPriceWhenPaid implements PublishItemView.OnItemSelectedListener {
        final PublishActivity activity;

        ShowComposeOriginalPriceWhenPaid(PublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(PublishItemView view,
                                   int index, String text) {
            view.setEditTextVisible(index > 0);
        }
    }

    /**
     * Writes the original-score price under the ComposeOriginal type.
     */
    static class ComposeOriginalPriceSetter implements PublishItemView.OnPriceChangedListener {
        final PublishActivity activity;

        ComposeOriginalPriceSetter(PublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPriceChanged(float price) {
            activity.privilegeCmd.req.setPrice("ComposeOriginal", price);
        }
    }

    /**
     * Sets musicListenPrivileges: index 0 gives "Public", and any other index gives "Friend".
     */
    static class MusicListenPrivilegesSetter implements PublishItemView.OnItemSelectedListener {
        final PublishActivity activity;

        MusicListenPrivilegesSetter(PublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(PublishItemView view,
                                   int index, String text) {
            activity.privilegeCmd.req.musicListenPrivileges = (index == 0 ? "Public" : "Friend");
        }
    }

    /**
     * Toggles the music download price field: visible for the paid option only.
     */
    static class ShowMusicDownloadPriceWhenPaid implements PublishItemView.OnItemSelectedListener {
        final PublishActivity activity;

        ShowMusicDownloadPriceWhenPaid(PublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(PublishItemView view,
                                   int index, String text) {
            view.setEditTextVisible(index > 0);
        }
    }

    /**
     * Writes the download price under the MusicDownload type.
     */
    static class MusicDownloadPriceSetter implements PublishItemView.OnPriceChangedListener {
        final PublishActivity activity;

        MusicDownloadPriceSetter(PublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPriceChanged(float price) {
            activity.privilegeCmd.req.setPrice("MusicDownload", price);
        }
    }

    /**
     * Toggles the music layout's original-score price field.
     */
    static class ShowLyricComposeOriginalPriceWhenPaid implements PublishItemView.OnItemSelectedListener {
        final PublishActivity activity;

        ShowLyricComposeOriginalPriceWhenPaid(PublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(PublishItemView view,
                                   int index, String text) {
            view.setEditTextVisible(index > 0);
        }
    }

    /**
     * Writes under LyricComposeOriginal, the type addMusicSettings reads for this row.
     */
    static class LyricComposeOriginalPriceSetter implements PublishItemView.OnPriceChangedListener {
        final PublishActivity activity;

        LyricComposeOriginalPriceSetter(PublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPriceChanged(float price) {
            activity.privilegeCmd.req.setPrice("LyricComposeOriginal", price);
        }
    }

    /**
     * A null result binds the defaults, the same as an error. Otherwise the works it carries,
     * which may itself be null, decides the preselected options.
     */
    static class LoadWorksResult implements Action1<CmdGetWorks.Res> {
        final PublishActivity activity;

        LoadWorksResult(PublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(CmdGetWorks.Res res) {
            // 无论是否获取成功都需要展示界面
            if (res.result == null) {
                activity.bindWorks(null);
                return;
            }
            activity.bindWorks(res.result.works);
        }
    }

    /**
     * The throwable is not shown to the user; only default rows appear.
     */
    static class LoadWorksError implements Action1<Throwable> {
        final PublishActivity activity;

        LoadWorksError(PublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Throwable throwable) {
            // 加载失败时按默认设置展示
            activity.bindWorks(null);
        }
    }

    /**
     * Sets lyricPrivileges: index 0 gives "Public", and any other index gives "Friend".
     */
    static class LyricPrivilegesSetter implements PublishItemView.OnItemSelectedListener {
        final PublishActivity activity;

        LyricPrivilegesSetter(PublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(PublishItemView view,
                                   int index, String text) {
            activity.privilegeCmd.req.lyricPrivileges = (index == 0 ? "Public" : "Friend");
        }
    }

    /**
     * Index 0 hides the lyric price field, and any other index shows it, the same rule as the
     * other price toggles.
     */
    static class ShowLyricPriceWhenPaid implements PublishItemView.OnItemSelectedListener {
        final PublishActivity activity;

        ShowLyricPriceWhenPaid(PublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(PublishItemView view,
                                   int index, String text) {
            if (index == 0) {
                view.setEditTextVisible(false);
                return;
            }
            view.setEditTextVisible(true);
        }
    }

    /**
     * Writes the lyric licensing price under the Lyric type that addLyricSettings reads through
     * getPrice.
     */
    static class LyricPriceSetter implements PublishItemView.OnPriceChangedListener {
        final PublishActivity activity;

        LyricPriceSetter(PublishActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPriceChanged(float price) {
            activity.privilegeCmd.req.setPrice("Lyric", price);
        }
    }
}
