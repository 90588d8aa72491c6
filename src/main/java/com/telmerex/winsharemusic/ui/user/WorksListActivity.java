package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.NotProGuard;
import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.recyclerView.OnSimpleRecyclerViewScrollListener;
import com.telmerex.library.view.recyclerView.ScrollLinearLayoutManager;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.adapter.WorksAdapter;
import com.telmerex.winsharemusic.event.UserInfoChangedEvent;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.event.WorksChangedEvent;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdMusicPersonWorks;
import com.telmerex.winsharemusic.network.cmd.CmdMyWorks;
import com.telmerex.winsharemusic.network.cmd.CmdWorksApplyCopyright;
import com.telmerex.winsharemusic.network.cmd.CmdWorksDelete;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.ui.BaseMusicActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.PlayListView.SongPlayListsActivity;
import com.telmerex.winsharemusic.ui.micropost.NewMicropostActivity;
import com.telmerex.winsharemusic.ui.user.works.MusicEditActivity;
import com.telmerex.winsharemusic.ui.user.works.PublishActivity;
import com.telmerex.winsharemusic.ui.user.works.WriteLyricActivity;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.ui.viewHolder.WorksListActivityHolder;
import com.telmerex.winsharemusic.view.CustomWorksBottomDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 我的上传
 */
public class WorksListActivity extends BaseMusicActivity implements WorksAdapter.OnMenuClickListener {
    /**
     * Rebuilt on every onNewIntent. It holds the works array that the load callbacks read back and
     * extend, and it tracks the selected tab.
     */
    WorksListActivityHolder listHolder;
    /**
     * 用户id
     */
    private static final String USER_ID_KEY = "userId";
    /**
     * 启动页面
     *
     * @param userId  用户id
     */
    public static void start(@NonNull Context context, @NonNull String userId) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put(USER_ID_KEY, userId);
        // onNewIntent expects this entry to arrive as a query parameter on the intent's data URI;
        // a launch without a data URI fails there.
        AppLinksManager.openActivity(context, WorksListActivity.class, params);
    }

    /**
     * 显示作品操作
     */
    private void showWorkMenu(@NonNull final SimpleWorks works){
        // A blank status is written back into the works object as UnVerify, so the item keeps that
        // value after the dialog closes. For example, status "" offers 发布 and no 作品设置.
        if(StringUtil.isBlankOrNull(works.status)){
            works.status = "UnVerify";
        }
        DialogManager.DialogBuilder dialogBuilder = DialogManager.createBuilder(this);
        // Items are matched by their label text in the click listener below, so a label changed
        // here must change there too. Lyric works get 查看, other types 播放; both get 编辑 unless
        // modify is "Cannot".
        if("Lyric".equals(works.type)){//歌词类

            // Example for a Lyric work with status "Pass" and modify null: 查看, 编辑, 作品设置, share to
            // square, 删除. Status "NoPass" gives 查看, 编辑, 发布, 删除.
            dialogBuilder.addItem("查看", R.drawable.dialog_look);//查看
            if (!"Cannot".equals(works.modify)) {
                dialogBuilder.addItem("编辑", R.drawable.dialog_edit);//编辑
            }
            if("UnVerify".equals(works.status)||
                    "NoPass".equals(works.status)){
                dialogBuilder.addItem("发布", R.drawable.dialog_publish);//发布
            }
            if("AskForVerify".equals(works.status)||
                    "Pass".equals(works.status)){
                dialogBuilder.addItem("作品设置", R.drawable.dialog_set);//作品设置
            }
            if("Pass".equals(works.status)){
                dialogBuilder.addItem(getString(R.string.dialog_item_share_to_sq), R.drawable.dialog_share_to_s);
            }
            dialogBuilder.addItem("删除", R.drawable.dialog_del);

        }else{
            //播放
            dialogBuilder.addItem("播放", R.drawable.dialog_play);
            if (!"Cannot".equals(works.modify)) {
                dialogBuilder.addItem("编辑", R.drawable.dialog_edit);//编辑
            }
            if("UnVerify".equals(works.status)||
                    "NoPass".equals(works.status)){
                dialogBuilder.addItem("发布", R.drawable.dialog_publish);//发布
            }
            if("AskForVerify".equals(works.status)||
                    "Pass".equals(works.status)){
                dialogBuilder.addItem("作品设置", R.drawable.dialog_set);//作品设置
            }
            //分享到广场 添加到歌单
            if("Pass".equals(works.status)){
                dialogBuilder.addItem(getString(R.string.dialog_item_share_to_sq), R.drawable.dialog_share_to_s);
                dialogBuilder.addItem(getString(R.string.dialog_item_add_play), R.drawable.dialog_song_add);
            }
            //--------删除作品------------
            dialogBuilder.addItem("删除", R.drawable.dialog_del);
        }

        // The dialog is dismissed before dispatching, so the activities started below open over
        // the list and not over the menu.
        dialogBuilder.setItemClickListener(new DialogManager.DialogItemClickListener() {
            @Override
            public void onItemClick(String item) {
                DialogManager.dismissDialog();
                if ("查看".equals(item)) {//查看
                    viewLyric(works);
                } else if ("编辑".equals(item)) {//编辑
                    editWorks(works);
                } else if ("作品设置".equals(item)) {

                    // The last argument is true in this branch, because item is "作品设置" here.
                    PublishActivity.start(WorksListActivity.this, works.worksId,
                            works.name, works.type, "作品设置".equals(item));
                } else if ("发布".equals(item)) {
                    // The last argument compares item with "作品发布", but item is "发布" in this
                    // branch, so false is passed.
                    PublishActivity.start(WorksListActivity.this, works.worksId,
                            works.name, works.type, "作品发布".equals(item));
                } else if ("申请版权".equals(item)) {
                    applyCopyright(works);
                } else if ("删除".equals(item)) {
                    deleteWorks(works);
                } else if ("播放".equals(item)) {
                    ((WinsharemusicApplication) getApplicationContext())
                            .getPlaybackKickstarter()
                            .playWorksQueue(WorksListActivity.this, listHolder.getListedWorks(), works, true);
                } else if (getString(R.string.dialog_item_share_to_sq).equals(item)) {
                    //分享到社区
                    NewMicropostActivity.startWithWordId(WorksListActivity.this, works.worksId);
                } else if (getString(R.string.dialog_item_add_play).equals(item)) {
                    //添加到歌单
                    List<SimpleWorks> workseList = new ArrayList<>();
                    workseList.add(works);
                    // The playlist screen receives the work's id and a one-element list holding
                    // only this work.
                    SongPlayListsActivity.launchAddSongs(WorksListActivity.this, works.worksId, workseList);
                }
            }
        })
                .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .show();
    }
    @Override
    public void onMenuClick(@NonNull SimpleWorks works) {
        // The owner of the list gets the full status-dependent menu built above. For anyone else
        // the shared bottom dialog handles the work.
        if (UserManager.getUserId().equals(userId)) {
            showWorkMenu(works);
        } else {
            CustomWorksBottomDialog.showWorksMenu(this, works);
        }
    }
    /**
     * 申请版权
     */
    final void applyCopyright(final SimpleWorks works) {
        Subscription subscription = new CmdWorksApplyCopyright(works.worksId)
                .sendAsync(BaseCmd.BaseResponse.class, this.toString())
                .subscribe(new Action1<BaseCmd.BaseResponse>() {//申请版权
                    @Override
                    public void call(BaseCmd.BaseResponse res) {
                        DialogManager.showToast(WorksListActivity.this, res.resInfo);
                        EventBus.getDefault().post(new UserInfoChangedEvent(UserManager.getUserId(), null));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String msg;
                        if (throwable instanceof ConnectException) {
                            msg = getString(R.string.msg_network_connection_error);
                        } else {
                            msg = getString(R.string.applyCopyright_err);
                        }
                        DialogManager.showToast(WorksListActivity.this, msg);
                    }
                });
        // The subscription is registered with SubscriptionManager under this activity, alongside
        // the request tag used for cancellation in onDestroy.
        SubscriptionManager.getInstance().add(this, subscription);
    }

    /**
     * 删除
     */
    final void deleteWorks(final SimpleWorks works) {
        // Events are posted only when res.isSuccess() is true. The WorksChangedEvent comes back to
        // onEvent in this class, which refreshes the list from page 1, so the deleted work
        // disappears on reload and is not removed locally.
        Subscription subscription = new CmdWorksDelete(works.worksId)
                .sendAsync(BaseCmd.BaseResponse.class, this.toString())
                .subscribe(new Action1<BaseCmd.BaseResponse>() {
                    @Override
                    public void call(BaseCmd.BaseResponse res) {
                        DialogManager.showToast(WorksListActivity.this, res.resInfo);
                        if (res.isSuccess()) {
                            EventBus.getDefault().post(new WorksChangedEvent(works.worksId));
                            EventBus.getDefault().post(new UserInfoChangedEvent(UserManager.getUserId(), null));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String msg;
                        if (throwable instanceof ConnectException) {
                            msg = getString(R.string.msg_network_connection_error);
                        } else {
                            msg = getString(R.string.applyCopyright_del_err);
                        }
                        DialogManager.showToast(WorksListActivity.this, msg);
                    }
                });
        SubscriptionManager.getInstance().add(this, subscription);
    }
    /**
     * 编辑作品
     */
    final void editWorks(final SimpleWorks works) {
        // Music and Compose open the same editor and differ only in the title string. A type other
        // than the three checked does nothing.
        if ("Lyric".equals(works.type)) {
            WriteLyricActivity.start(this, works, true);
        } else if ("Music".equals(works.type)) {
            MusicEditActivity.start(this, "编辑歌", works.worksId);
        } else if ("Compose".equals(works.type)) {
            MusicEditActivity.start(this, "编辑曲", works.worksId);
        }
    }
    @Bind(R.id.rvUploadList)
    PullToRefreshRecyclerView rvUploadList;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_works_list);
        ButterKnife.bind(this);
        // The title bar must exist before onNewIntent runs, because onNewIntent sets its title.
        // Calling onNewIntent earlier would dereference a null titleBar.
        this.titleBar = new TitleBarHolder(this)
                .setTitle("我的上传")
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        ScrollLinearLayoutManager layoutManager = new ScrollLinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        // Reaching the bottom requests the next page. Once hasMore is false, loadWorks sends
        // nothing, so further scrolling is harmless.
        OnSimpleRecyclerViewScrollListener scrollListener = new OnSimpleRecyclerViewScrollListener() {
            @Override
            public void onScrolledToBottom(RecyclerView recyclerView) {
                loadWorks();
            }
        };
        layoutManager.attachScrollListener(this.rvUploadList.getRefreshableView(), scrollListener);
        this.rvUploadList.getRefreshableView().setLayoutManager(layoutManager);
        // Pulling down restarts from page 1. onRefreshComplete in each load callback ends the pull
        // animation, whether the load succeeds or fails.
        this.rvUploadList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> base) {
                refresh();
            }
        });
        // First launch goes through the same path as a re-delivered intent. This has to come after
        // ButterKnife.bind and the title bar setup, since onNewIntent and the loads use both.
        onNewIntent(getIntent());
    }

    /**
     * 刷新
     */
    @NotProGuard
    final void refresh(){
        // page 0 makes the next load reset the view and replace the list instead of appending to
        // it. hasMore true re-enables loading after an earlier empty page ended the list.
        this.page = 0;
        this.hasMore = true;
        loadWorks();
    }
    /**
     * Computed once per intent and read by the login-state handler to decide whether that event
     * concerns this list.
     */
    private boolean isSelf;//是否是自己
    private TitleBarHolder titleBar;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing userId parameter gives null here. The equals checks then treat the list as
        // another user's list.
        this.userId = intent.getData().getQueryParameter(USER_ID_KEY);
        this.isSelf = UserManager.getUserId().equals(userId);
        if (this.isSelf) {
            this.titleBar.setTitle("我的上传");
        } else {
            this.titleBar.setTitle("上传作品");
        }
        // A new holder replaces the previous one on each intent, so works loaded for an earlier
        // userId are not carried over.
        this.listHolder = new WorksListActivityHolder(this, UserManager.getUserId().equals(userId));
        listHolder.selectTab(R.id.tabMusic);
        listHolder.showEmptyView(this, "refresh");
        listHolder.setMenuClickListener(this);
        refresh();//获取数据
    }

    /**
     * page counts the pages requested so far and is pre-incremented, so the first call asks for
     * page 1. Example: 20 works are shown and page 2 returns 3 more, so the holder's works become
     * 23. If page 3 then throws, page drops back to 2 and the next scroll asks for page 3 again.
     * The callbacks read the page field at the time the response arrives, not the value that was
     * sent.
     */
    private void loadPersonWorks(){
        if(this.hasMore){
            // The view is reset only for the first page. Later pages call setEditMode(true), which
            // is cleared in both callbacks.
            if(this.page == 0){
                this.listHolder.resetView();
            }else {
                this.listHolder.setEditMode(true);
            }
            Subscription subscription = new CmdMusicPersonWorks(userId,++this.page).
                    sendAsync(CmdMusicPersonWorks.Res.class,this.toString()).
                    subscribe(new Action1<CmdMusicPersonWorks.Res>() {
                        @Override
                        public void call(CmdMusicPersonWorks.Res res) {
                            rvUploadList.onRefreshComplete();
                            listHolder.setEditMode(false);
                            if (res.isSuccess()) {
                                // An empty or missing result ends paging. The list is cleared only
                                // when page 1 itself is empty, so an empty later page keeps what
                                // is already shown.
                                if (res.result == null || res.result.workses == null || res.result.workses.length == 0) {
                                    //无数据
                                    hasMore = false;
                                    if (page == 1) {
                                        listHolder.setWorks((SimpleWorks[]) null);
                                    }
                                } else {//有数据
                                    List<SimpleWorks> data = new ArrayList<>();
                                    SimpleWorks[] currWorks = listHolder.getWorks();
                                    // Existing works are kept only for page 2 onward. On page 1
                                    // the response replaces the list.
                                    if (currWorks != null && page > 1) {
                                        data.addAll(Arrays.asList(currWorks));
                                    }
                                    data.addAll(Arrays.asList(res.result.workses));
                                    listHolder.setWorks(data.toArray(new SimpleWorks[data.size()]));
                                }
                            } else {//查询失败
                                // A failed response on page 1 shows the message and rolls page
                                // back to 0. On later pages the counter stays advanced.
                                if (page == 1) {
                                    listHolder.showErrorMessage(res.resInfo);
                                    page--;
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            rvUploadList.onRefreshComplete();
                            listHolder.setEditMode(false);
                            // Every thrown error rolls page back. The error view appears only when
                            // that leaves nothing loaded, so a failure on a later page is silent.
                            page--;
                            if (page == 0) {
                                listHolder.showErrorMessage(BaseCmd.errorMsg(WorksListActivity.this, throwable, "获取我的上传列表失败"));
                            }
                        }
                    });
            SubscriptionManager.getInstance().add(this, subscription);
        }
    }
    /**
     * The signed-in id is checked on every call rather than taken from isSelf, so a userId changed
     * by the login handler picks the matching request.
     */
    final void loadWorks() {
        if(UserManager.getUserId().equals(this.userId)){//自己
            loadMyWorks();
        }else {//他人
            loadPersonWorks();
        }
    }
    /**
     * 我的作品
     */
    private void loadMyWorks(){
        // Same paging rules as loadPersonWorks. The request carries only the page number and no
        // userId.
        if(this.hasMore){
            if(this.page == 0){
                this.listHolder.resetView();
            }else {
                this.listHolder.setEditMode(true);
            }
            Subscription subscription = new CmdMyWorks(++this.page)
                    .sendAsync(CmdMyWorks.Res.class, this.toString())
                    .subscribe(new Action1<CmdMyWorks.Res>() {
                        @Override
                        public void call(CmdMyWorks.Res res) {
                            listHolder.setEditMode(false);
                            rvUploadList.onRefreshComplete();
                            if (res.isSuccess()) {
                                if (res.result == null || res.result.workses == null || res.result.workses.length == 0) {
                                    //无数据
                                    hasMore = false;
                                    if (page == 1) {
                                        listHolder.setWorks((SimpleWorks[]) null);
                                    }
                                } else {//有数据
                                    List<SimpleWorks> data = new ArrayList<>();
                                    // Earlier works are merged only from page 2 onward, so page 1
                                    // always starts from an empty list.
                                    if (page > 1) {
                                        SimpleWorks[] currWorks = listHolder.getWorks();
                                        if (currWorks != null) {
                                            data.addAll(Arrays.asList(currWorks));
                                        }
                                    }
                                    data.addAll(Arrays.asList(res.result.workses));
                                    listHolder.setWorks(data.toArray(new SimpleWorks[data.size()]));
                                }
                            } else {//查询失败
                                if (page == 1) {
                                    listHolder.showErrorMessage(res.resInfo);
                                    page--;
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            listHolder.setEditMode(false);
                            rvUploadList.onRefreshComplete();
                            // As in loadPersonWorks, the counter is restored so that a retry asks
                            // for the same page. The error view appears only when back at page 0.
                            page--;
                            if (page == 0) {

                                listHolder.showErrorMessage(BaseCmd.errorMsg(WorksListActivity.this, throwable, "获取我的上传列表失败"));
                            }
                        }
                    });
            SubscriptionManager.getInstance().add(this, subscription);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by this.toString() matches the tag passed to every sendAsync in this class,
        // so only this instance's requests are dropped.
        ButterKnife.unbind(this);
        this.titleBar.destroy();
        this.listHolder.destroy();
        OkHttpManager.cancelByTag(this.toString());
    }
    /**
     * Any works change reloads from page 1, whichever work the event names.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(WorksChangedEvent event) {
        refresh();
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserLoginStateChangedEvent event) {
        // Only an own-works list reacts. Logout closes the screen. Signing in as someone else
        // switches userId and reloads, while isSelf and the title keep their earlier values.
        if (this.isSelf) {
            if (event.user == null) {
                finish();
            } else {
                this.userId = event.user.userId;
                refresh();
            }
        }
    }
    private String userId;
    /**
     * The binder routes these three ids here. Switching tabs only updates the holder and sends no
     * request.
     */
    @OnClick({R.id.tabMusic, R.id.tabLyric, R.id.tabCompose})
    public void onClick_tab(View view) {
        listHolder.selectTab(view.getId());
    }
    /**
     * 作品列表-查看歌词
     */
    final void viewLyric(@NonNull SimpleWorks works) {
        // Opens the same lyric screen as editWorks but with false as the third argument. Other
        // types do nothing.
        if ("Lyric".equals(works.type)) {
            WriteLyricActivity.start(this, works, false);
        }
    }

    /**
     * Number of the last page requested; 0 means the next load starts a fresh list.
     */
    int page = 0;
    /**
     * Set to false by the first empty page; blocks both load methods until refresh sets it back.
     */
    boolean hasMore = true;
}
