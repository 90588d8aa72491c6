/*
 * Shows one user's favorited works in a pull-to-refresh list. For the owner it also offers edit
 * actions to select, remove, or add items to a playlist. start packs the user id and edit flag as
 * parameters, and onNewIntent reads them back from the intent's data URI, decides ownership,
 * builds a fresh FavActivityHolder and triggers the first load. getCollectionList does all
 * loading: on the first intent, on pull-to-refresh, and on favorites-changed and login events. It
 * feeds either the works or an error message into the holder.
 */
package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.NotProGuard;
import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.event.FavoritesChangedEvent;
import com.telmerex.winsharemusic.event.MiniPlayEvent;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.network.cmd.CmdWorksCollectionList;
import com.telmerex.winsharemusic.ui.BaseMusicActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.PlayListView.SongPlayListsActivity;
import com.telmerex.winsharemusic.ui.viewHolder.FavActivityHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscription;
import rx.functions.Action1;

public class FavActivity extends BaseMusicActivity {
    /**
     * These keys are written by start and read back by onNewIntent as query parameters, so both
     * sides must use the same constants.
     */
    private static final String USER_ID_KEY = "userId";
    private static final String EDIT_KEY = "edit";

    @Bind(R.id.rvFavList) PullToRefreshRecyclerView rvFavList;
    @Bind(R.id.llContentdo) RelativeLayout llContentdo;

    private TitleBarHolder titleBar;
    /**
     * Created in onNewIntent, so it is only usable after the first intent has been handled in
     * onCreate.
     */
    FavActivityHolder holder;
    /**
     * True when the resolved userId equals the logged-in user's id; it picks the title and the
     * llContentdo visibility, and decides whether login events affect this screen.
     */
    private boolean isOwner;
    private String userId;

    public static void start(@NonNull Context context, @NonNull String userId) {
        start(context, userId, false);
    }
    /**
     * The edit flag travels as the string "true" or "false" and is turned back into a boolean with
     * Boolean.parseBoolean in onNewIntent.
     */
    public static void start(@NonNull Context context, @NonNull String userId, boolean edit) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put(FavActivity.USER_ID_KEY, userId);
        params.put(FavActivity.EDIT_KEY, Boolean.toString(edit));
        // Viewing the current user's own favorites while logged out goes through login first
        if (!UserManager.isLoggedIn() && userId.equals(UserManager.getUserId())) {
            LoginActivity.launchWithTasks(context, FavActivity.class, params, null, null);
        } else {
            // onNewIntent reads these values back as query parameters of the intent's data URI.
            AppLinksManager.openActivity(context, FavActivity.class, params);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(FavoritesChangedEvent event) {
        // Any favorites change reloads the whole list rather than patching it.
        getCollectionList();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserLoginStateChangedEvent event) {
        // Only the owner's screen reacts: a null user closes it, and any other user switches
        // userId to the new account and reloads.
        if (isOwner) {
            if (event.user == null) {
                finish();
            } else {
                userId = event.user.userId;
                getCollectionList();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(MiniPlayEvent event) {
        setMiniMusicShown(event.playing);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        titleBar.destroy();
        holder.destroy();
        // The tag must match the one passed to sendAsync in getCollectionList (this.toString()) so
        // in-flight list requests are cancelled.
        OkHttpManager.cancelByTag(this.toString());
        ButterKnife.unbind(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);
        ButterKnife.bind(this);

        titleBar = new TitleBarHolder(this)
                .setTitle("我的收藏")
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        // Pulling is allowed only from the top; onClick_edit disables it and onClick_editCancel
        // restores this mode.
        rvFavList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        rvFavList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getCollectionList();
            }
        });

        // Routing first launch through onNewIntent gives one setup path; titleBar and the bound
        // views must already exist because onNewIntent uses them.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        userId = uri.getQueryParameter(FavActivity.USER_ID_KEY);
        // A missing, empty or "0" userId falls back to the logged-in user, so "?userId=0" opens
        // the user's own favorites with isOwner true.
        if (TextUtils.isEmpty(userId) || userId.equals("0")) {
            userId = UserManager.getUserId();
        }
        isOwner = UserManager.getUserId().equals(userId);
        if (isOwner) {
            titleBar.setTitle("我的收藏");
            llContentdo.setVisibility(View.VISIBLE);
        } else {
            titleBar.setTitle("收藏的作品");
            llContentdo.setVisibility(View.GONE);
        }

        holder = new FavActivityHolder(this);
        holder.selectTab(R.id.tabMusic);

        // A missing edit parameter parses as false, so the list opens in normal mode.
        boolean editMode = Boolean.parseBoolean(uri.getQueryParameter(FavActivity.EDIT_KEY));
        holder.setEditMode(editMode);

        getCollectionList();
    }

    @NotProGuard
    final void getCollectionList() {
        holder.showLoading();
        CmdWorksCollectionList cmd = new CmdWorksCollectionList(userId);
        Subscription subscription = cmd.sendAsync(CmdWorksCollectionList.Res.class, toString())
                .subscribe(new Action1<CmdWorksCollectionList.Res>() {
                    @Override
                    public void call(CmdWorksCollectionList.Res res) {
                        // Both callbacks end the pull-to-refresh indicator, so it stops spinning
                        // on success and on failure alike.
                        rvFavList.onRefreshComplete();
                        if (res.isSuccess()) {
                            holder.setWorks(res.result.collections);
                        } else {
                            // A response that is not successful shows the server's resInfo text in
                            // place of the list.
                            holder.showEmptyMessage(res.resInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        rvFavList.onRefreshComplete();
                        String msg;
                        // Only connection failures get the network error string; any other
                        // throwable gets the generic list-failure message.
                        if (throwable instanceof ConnectException) {
                            msg = getString(R.string.msg_network_connection_error);
                        } else {
                            msg = "收藏列表获取失败";
                        }
                        holder.showEmptyMessage(msg);
                    }
                });
        SubscriptionManager.getInstance().add(this, subscription);
    }

    @OnClick(R.id.rbSelectAll) public void onClick_selectAll() {
        holder.toggleSelectAll();
    }

    @OnClick(R.id.txtEdit) public void onClick_edit() {
        holder.setEditMode(true);
        rvFavList.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @OnClick(R.id.txtAddToPlaylist) public void onClick_addToPlaylist() {
        ArrayList<String> ids = holder.getSelectedIds();
        // Nothing selected shows a toast and opens no playlist screen.
        if (ids.isEmpty()) {
            DialogManager.showToast(this, "请选择歌曲");
            return;
        }
        // Selected ids are joined with commas, e.g. ["12", "34"] becomes "12,34", and passed along
        // with the selected works.
        SongPlayListsActivity.launchAddSongs(this, StringUtil.join(ids, ","), holder.getSelectedWorks());
    }

    @OnClick(R.id.txtEditCancel) public void onClick_editCancel() {
        holder.setEditMode(false);
        rvFavList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @OnClick(R.id.txtFavRemove) public void onClick_favRemove() {
        ArrayList<String> ids = holder.getSelectedIds();
        // Removal is delegated entirely to the holder with the current selection; no empty check
        // is done here.
        holder.uncollect(this, ids);
    }

    @OnClick({R.id.tabMusic, R.id.tabCompose, R.id.tabLyric})
    public void onClick_tab(View view) {
        // The clicked view's id selects the matching tab in the holder.
        holder.selectTab(view.getId());
    }


    @OnClick(R.id.txtPlay) public void onClick_play(View view) {
        WinsharemusicApplication application = (WinsharemusicApplication) getApplication();
        // Hands the works the holder currently displays to the application's playback kickstarter.
        application.getPlaybackKickstarter().playRandomWorks(this, holder.getDisplayedWorks(), true);
    }

}
