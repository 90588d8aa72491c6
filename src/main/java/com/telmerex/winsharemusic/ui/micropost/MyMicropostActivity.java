/*
 * Shows the logged-in user's own square posts in a pull-to-refresh list with paged loading, and
 * lets the user delete them one at a time or as a multi-select batch. getMicropostList loads page
 * after page into micropostList, which SquareAdapter renders. An EmptyViewHolder covers the
 * loading, empty and error states of the first load. DelItemView drives select mode and batch
 * delete, and the selection lives in selectedMicroposts, keyed by post id. Deletes change the
 * local list only after the server confirms, and EventBus events for login, likes and post changes
 * trigger resets, redraws or inserts.
 */
package com.telmerex.winsharemusic.ui.micropost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.library.util.NotProGuard;
import com.telmerex.library.view.ViewHolder;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.adapter.BaseLazyLoadAdapter;
import com.telmerex.winsharemusic.event.DotGoodEvent;
import com.telmerex.winsharemusic.event.MicropostChangedEvent;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdMicropostDel;
import com.telmerex.winsharemusic.network.cmd.CmdMicropostUser;
import com.telmerex.winsharemusic.network.dataType.Micropost;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.fragment.MicropostView;
import com.telmerex.winsharemusic.ui.user.LoginActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.view.CustomBottomDialog;
import com.telmerex.winsharemusic.view.DelItemView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 我的广场动态消息ACtivity
 */
public class MyMicropostActivity extends BaseActivity {

    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;
    /**
     * Set to null in onDestroy; every network callback checks it and returns early, so a finished
     * screen is left untouched.
     */
    Activity activity;
    SquareAdapter adapter;
    /**
     * Posts in display order; the adapter reads this list directly, so each change must be
     * followed by adapter.notifyDataSetChanged.
     */
    List<Micropost> micropostList = new ArrayList<>();
    /**
     * Last page number the server reported; 0 means nothing is loaded yet, and the next request
     * asks for page + 1.
     */
    int page = 0;
    EmptyViewHolder emptyViewHolder;
    @Bind(R.id.lrcon)
    View lrcon;
    @Bind(R.id.dellay)
    View dellay;
    @Bind(R.id.delitemview)
    DelItemView delitemview;
    private TitleBarHolder titleBar;
    boolean selectMode = false;
    boolean allSelected = false;
    /**
     * Selected posts keyed by id, so selecting the same post twice keeps one entry; cleared
     * whenever select mode ends.
     */
    public HashMap<String, Micropost> selectedMicroposts = new HashMap<>();
    /**
     * hasMore and loadError feed SquareAdapter's hasMore and hasError paging hooks.
     */
    boolean hasMore = true;
    boolean loadError = false;
    /**
     * Only one delete dialog is kept; opening a new one cancels the old one.
     */
    CustomBottomDialog bottomDialog;


    /**
     * Opens this screen directly when logged in; otherwise routes through
     * LoginActivity.launchWithTasks, passing this class.
     */
    public static void launch(@NonNull Activity source) {
        if (UserManager.isLoggedIn()) {
            AppLinksManager.openActivity(source, MyMicropostActivity.class, null);
        } else {
            LoginActivity.launchWithTasks(source, MyMicropostActivity.class, null, null, null);
        }
    }


    @Override
    protected void onDestroy() {
        // Cleared before teardown so callbacks still in flight see null and skip their work.
        activity = null;
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBar.destroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_micropost);
        // Binding must happen before any use of the bound fields below, including lrcon and
        // delitemview.
        ButterKnife.bind(this);
        activity = this;
        emptyViewHolder = new EmptyViewHolder(this);
        emptyViewHolder.setExternalView(lrcon);
        // The retry target names getMicropostList as a string, so renaming that method means
        // changing this string too.
        emptyViewHolder.setRetryTarget(this, "getMicropostList");
        // Creates the adapter and starts the first load; the DelItemView callbacks below call
        // adapter and rely on it already existing.
        onNewIntent(getIntent());
        titleBar = new TitleBarHolder(this).setTitle("我发布的广场消息").setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        delitemview.setDellay(dellay);
        delitemview.setDelItemViewListener(new DelItemView.DelItemViewListener() {

            @Override
            public void onSelectModeChanged(boolean inSelectMode) {
                // Leaving select mode drops the selection so the next session starts empty; the
                // redraw then shows or hides the radio buttons.
                if (!inSelectMode) {
                    selectedMicroposts.clear();
                }
                delitemview.updateSelection(micropostList.size(), selectedMicroposts.size());

                selectMode = inSelectMode;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSelectAllChanged(boolean selectAll) {
                // Select all copies only the posts loaded so far; rows that arrive from later
                // pages are not added.
                if (!selectAll) {
                    selectedMicroposts.clear();
                } else {
                    for (int i = 0; i < micropostList.size(); i++) {
                        selectedMicroposts.put(micropostList.get(i).id, micropostList.get(i));
                    }
                }
                delitemview.updateSelection(micropostList.size(), selectedMicroposts.size());
                allSelected = selectAll;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDeleteRequested() {
                // Joins the selected ids with commas in HashMap iteration order, e.g. keys a then
                // b: first pass sets idsString to "a", second gives "a,b". The same posts are
                // collected for local removal once the server confirms.
                if (selectedMicroposts.size() > 0) {
                    Iterator<Map.Entry<String, Micropost>> it = selectedMicroposts.entrySet().iterator();
                    List<Micropost> removeMicroposts = new ArrayList<>();
                    String idsString = null;
                    while (it.hasNext()) {
                        Map.Entry<String, Micropost> entry = it.next();
                        String idString = entry.getKey();
                        Micropost micropost = entry.getValue();
                        if (!TextUtils.isEmpty(idsString)) {
                            idString = idsString + "," + idString;
                        }
                        removeMicroposts.add(micropost);
                        idsString = idString;
                    }
                    deleteMicroposts(idsString, removeMicroposts);
                }
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent replaces the adapter, so the list redraws from micropostList with fresh
        // row state.
        activity = this;
        adapter = new SquareAdapter(activity);
        mPullRefreshListView.setAdapter(adapter);
        //设置模式
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting page makes the next request ask for page 1, which replaces the list
                // once a successful answer arrives.
                page = 0;
                getMicropostList();
            }
        });
        getMicropostList();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserLoginStateChangedEvent event) {
        // A different user's login resets paging, selection and error flags and empties the list;
        // a logout closes the screen.
        if (event.user != null && !event.user.userId.equals(userId)) {
            //login user changed, clear old data and reload
            page = 0;
            selectMode = false;
            allSelected = false;
            selectedMicroposts.clear();
            hasMore = true;
            loadError = false;
            micropostList.clear();
            // With an adapter present, only the emptied list is redrawn; the load call here runs
            // only when no adapter exists.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                getMicropostList();
            }
        } else if (event.user == null) {
            //when logout, finish this activity
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(DotGoodEvent event) {
        // A like changes how a row draws, so the list is redrawn; the null check covers events
        // that arrive before onNewIntent creates the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }



    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(MicropostChangedEvent event) {
        // Inserts only when added is false, a post object is present and the id is non-empty.
        if (event != null && !event.added && event.micropost != null && !TextUtils.isEmpty(event.micropostId)) {
            insertMicropostIfAbsent(event.micropostId, event.micropost);
        }
    }

    /**
     * Skips a post whose id is already listed, then inserts it before the first row not pinned on
     * top (isTop null or false). For example, with two pinned rows the post lands at index 2. If
     * the list is empty or every row is pinned, no slot is found and nothing is inserted.
     */
    public void insertMicropostIfAbsent(String micropostId, Micropost micropost) {
        for (Micropost MicropostItem : micropostList) {
            if (MicropostItem.id.equals(micropostId)) {
                return;
            }
        }
        for (int i = 0; i < micropostList.size(); i++) {
            if (micropostList.get(i).isTop == null || !micropostList.get(i).isTop) {
                micropostList.add(i, micropost);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @NotProGuard
    public void getMicropostList() {
        //loading mains when first load or pull refresh
        if (page == 0 || micropostList.size() == 0) {
            emptyViewHolder.showLoading();
        }
        // nextPage is fixed for the callbacks so they know which page they answer; a value of 1
        // marks a fresh load that replaces the list.
        final int nextPage = page + 1;
        CmdMicropostUser cmdgetMicroposts = new CmdMicropostUser();
        cmdgetMicroposts.req.page = nextPage;
        // The request is always for the logged-in user's own posts.
        cmdgetMicroposts.req.dstUserId = UserManager.getUserId();
        cmdgetMicroposts.sendAsync(CmdMicropostUser.Res.class, this.toString())
                .subscribe(new Action1<CmdMicropostUser.Res>() {
                    @Override
                    public void call(CmdMicropostUser.Res res) {
                        if (activity == null) {
                            return;
                        }
                        if (res.isSuccess()) {
                            // The list is cleared only on a successful first-page response, so old
                            // rows stay visible during a refresh.
                            if (nextPage == 1) {
                                micropostList.clear();
                            }
                            // hasMore stays false when the result or its list is null or empty,
                            // which stops further paging. page advances to the page the server
                            // reports, not to nextPage.
                            hasMore = false;
                            if (res.result != null && res.result.microposts != null) {
                                if (res.result.microposts.size() > 0) {
                                    hasMore = true;
                                    micropostList.addAll(res.result.microposts);
                                    page = res.result.page;
                                    emptyViewHolder.hide();
                                } else {
                                    // An empty answer shows the empty view only on a first-page
                                    // load; an empty later page just ends paging.
                                    if (nextPage == 1) {
                                        emptyViewHolder.showEmpty();
                                    }
                                }
                            }
                            loadError = false;
                        } else {
                            loadError = true;
                            // With page 0 (first load or after pull refresh), the error view
                            // replaces the list and the method returns at once. Otherwise a toast
                            // appears, the loaded rows stay, and the refresh finishes below.
                            if (page == 0) {
                                emptyViewHolder.showError(res.resInfo);
                                return;
                            } else {
                                DialogManager.showToast(activity, res.resInfo);
                            }
                        }
                        if (mPullRefreshListView != null) {
                            mPullRefreshListView.onRefreshComplete();
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (activity == null) {
                            return;
                        }
                        // A network failure mirrors the failed-response branch: a full-screen
                        // error when page is 0, otherwise loadError is set so the adapter reports
                        // it through hasError.
                        if (page == 0) {
                            emptyViewHolder.showError(BaseCmd.errorMsg(activity, throwable, "获取数据失败"));
                        } else {
                            loadError = true;
                            if (mPullRefreshListView != null) {
                                mPullRefreshListView.onRefreshComplete();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Removes each post from the list by object equality and from the selection by id, then
     * redraws and refreshes the bar counts. An emptied list resets page to 0 and shows the empty
     * view.
     */
    private void removeMicroposts(List<Micropost> removeMicroposts) {
        for (Micropost micropost : removeMicroposts) {
            micropostList.remove(micropost);
            selectedMicroposts.remove(micropost.id);
        }
        adapter.notifyDataSetChanged();
        delitemview.updateSelection(micropostList.size(), selectedMicroposts.size());

        if (micropostList.size() == 0) {
            page = 0;
            emptyViewHolder.showEmpty();
        }
    }

    /**
     * Sends the comma-joined ids in one request, but only when requireLogin passes. Rows are
     * removed locally only after a successful response, and then a MicropostChangedEvent carrying
     * the ids is posted.
     */
    private void deleteMicroposts(final String idString, final List<Micropost> removeMicroposts) {
        if (UserManager.requireLogin(this)) {
            CmdMicropostDel cmdMicropostDel = new CmdMicropostDel();
            cmdMicropostDel.req.micropostId = idString;
            cmdMicropostDel.sendAsync(BaseCmd.BaseResponse.class, MyMicropostActivity.this.toString())
                    .subscribe(new Action1<BaseCmd.BaseResponse>() {
                        @Override
                        public void call(BaseCmd.BaseResponse res) {
                            if (activity == null) {
                                return;
                            }
                            if (res.isSuccess()) {
                                DialogManager.showToast(activity, "删除成功");
                                removeMicroposts(removeMicroposts);
                                EventBus.getDefault().post(new MicropostChangedEvent(true, idString, null));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });

        }
    }


    /**
     * Adapter over micropostList that hands row layout and binding to one shared MicropostView. It
     * adds a select radio button to each row and a more button that opens a delete dialog.
     */
    public class SquareAdapter extends BaseLazyLoadAdapter {
        private MicropostView micropostView;


        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (delitemview != null) {
                if (micropostList.size() == 0) {
                    delitemview.setVisibility(View.GONE);
                    dellay.setVisibility(View.GONE);
                    delitemview.exitSelectMode();
                } else {
                    delitemview.setVisibility(View.VISIBLE);
                }
                delitemview.updateSelection(micropostList.size(), selectedMicroposts.size());
            }
        }

        @Override
        public int getViewTypeCount() {
            // Every type from getItemViewType must stay in 0..4 for view recycling; the loading
            // row takes type 0.
            return 5;
        }

        public SquareAdapter(Context context) {
            super(context);
            this.micropostView = new MicropostView(context);
            // Author taps are switched off for every row bound through this view.
            this.micropostView.setUserClickable(false);
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; rows read their data from micropostList by index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            int microposTypeId;
            // The lazy-load footer row has no post, so it gets type 0 instead of indexing past the
            // end of the list.
            if (isLoadingPosition(position)) {
                microposTypeId = 0;
            } else {
                Micropost micropost = micropostList.get(position);
                microposTypeId = micropostView.getItemType(micropost);
            }
            return microposTypeId;
        }

        private View createItemView(int microposTypeId) {
            return micropostView.inflateItemView(microposTypeId);
        }

        @Override
        protected int getDataCount() {
            // A null or empty list counts as 0 rows.
            return micropostList == null || micropostList.size() == 0 ? 0 : micropostList.size();
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            final Micropost micropost = micropostList.get(position);
            int microposTypeId = getItemViewType(position);
            // A recycled view is reused as is, because the list passes back views that have the
            // same getItemViewType.
            View itemView = convertView;
            if (itemView == null) {
                itemView = createItemView(microposTypeId);
            }

            micropostView.bindView(activity, itemView, micropost, microposTypeId);
            final ImageButton delBtn = ViewHolder.findView(itemView, R.id.more);
            final ImageButton selectBtn = ViewHolder.findView(itemView, R.id.img);


            // Radio icons show membership in selectedMicroposts and are visible only in select
            // mode.
            if (selectMode) {
                if (selectedMicroposts.containsKey(micropost.id)) {
                    selectBtn.setImageResource(R.drawable.radiobutton_select);
                } else {
                    selectBtn.setImageResource(R.drawable.radiobutton_noselect);
                }
                selectBtn.setVisibility(View.VISIBLE);
            } else {
                selectBtn.setVisibility(View.GONE);
            }
            // Toggling a row updates only its own icon and the bar counts, without a full redraw.
            selectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedMicroposts.containsKey(micropost.id)) {
                        selectedMicroposts.remove(micropost.id);
                        selectBtn.setImageResource(R.drawable.radiobutton_noselect);
                    } else {
                        selectedMicroposts.put(micropost.id, micropost);
                        selectBtn.setImageResource(R.drawable.radiobutton_select);
                    }

                    delitemview.updateSelection(micropostList.size(), selectedMicroposts.size());
                }
            });
            delBtn.setVisibility(View.VISIBLE);
            delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any earlier dialog is cancelled first so only one stays open.
                    if (bottomDialog != null) {
                        bottomDialog.cancel();
                        bottomDialog = null;
                    }
                    bottomDialog = new CustomBottomDialog(activity);

                    bottomDialog.clearContent();
                    bottomDialog.getContent().setVisibility(View.VISIBLE);
                    bottomDialog.getContentList().setVisibility(View.GONE);
                    bottomDialog.setCanceledOnTouchOutside(false);
                    // Stretches the dialog to the full screen width, with its height wrapping the
                    // content.
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    bottomDialog
                            .getWindow()
                            .setLayout(dm.widthPixels,
                                    WindowManager.LayoutParams.WRAP_CONTENT);
                    bottomDialog.getCloseDialogText().setText("取消");

                    bottomDialog.addTextItem(
                            "删除",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(
                                        View v) {
                                    // Deletes just this post through the shared delete path, using
                                    // its single id as the id string.
                                    List<Micropost> removeMicroposts = new ArrayList<>();
                                    removeMicroposts.add(micropost);
                                    deleteMicroposts(micropost.id, removeMicroposts);
                                    bottomDialog.cancel();
                                }
                            });
                    bottomDialog.show();
                }
            });
            return itemView;
        }

        @Override
        protected boolean hasMore() {
            return hasMore;
        }

        @Override
        protected boolean hasError() {
            return loadError;
        }

        @Override
        protected void loadMore() {
            getMicropostList();
        }
    }


}
