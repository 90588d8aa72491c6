package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.NotProGuard;
import com.telmerex.library.view.recyclerView.OnSimpleRecyclerViewScrollListener;
import com.telmerex.library.view.recyclerView.ScrollLinearLayoutManager;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.adapter.BaseRecyclerViewAdapter;
import com.telmerex.winsharemusic.event.UserInfoChangedEvent;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdCancelApplyCopyright;
import com.telmerex.winsharemusic.network.cmd.CmdMyCopyrightWorks;
import com.telmerex.winsharemusic.network.dataType.CopyrightWorks;
import com.telmerex.winsharemusic.ui.BaseMusicActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.util.ImageSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 版权作品
 */
public class WorksActivity extends BaseMusicActivity {

    /**
     * Set by ButterKnife.bind in onCreate and cleared by ButterKnife.unbind in onDestroy.
     */
    @Bind(R.id.rvContent)
    PullToRefreshRecyclerView rvContent;
    CopyrightWorksAdapter adapter;
    private TitleBarHolder titleBar;
    EmptyViewHolder emptyHolder;
    /**
     * Cleared when a page returns no works; only refresh sets it back to true.
     */
    boolean hasMore = true;
    /**
     * Number of the last page requested. It is raised before each request and lowered again on
     * failure, so a failed page 3 leaves it at 2 and the next scroll asks for page 3 again.
     */
    int page = 0;
    /**
     * Pending page request; while it is still subscribed, further page loads are skipped.
     */
    Subscription pageSubscription;

    public static void start(@NonNull Context context) {
        AppLinksManager.openActivity(context, WorksActivity.class, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works);
        ButterKnife.bind(WorksActivity.this);
        titleBar = new TitleBarHolder(this)
        .setTitle("我的版权作品")
        .setLeftImage(R.drawable.goback).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorksActivity.this.finish();
            }
        });

        emptyHolder = new EmptyViewHolder(this);
        emptyHolder.setExternalView(rvContent);
        // The retry target is given as the method name "refresh", so renaming refresh breaks the
        // empty view's retry.
        emptyHolder.setRetryTarget(this, "refresh");

        ScrollLinearLayoutManager layoutManager = new ScrollLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reaching the bottom fires often during a scroll; the guard in loadPage ignores these
        // calls while a request is running.
        layoutManager.attachScrollListener(rvContent.getRefreshableView(), new OnSimpleRecyclerViewScrollListener() {
            @Override
            public void onScrolledToBottom(RecyclerView recyclerView) {
                loadPage();
            }

        });
        rvContent.getRefreshableView().setLayoutManager(layoutManager);
        adapter = new CopyrightWorksAdapter(rvContent.getRefreshableView());
        rvContent.getRefreshableView().setAdapter(adapter);
        rvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refresh();
            }
        });
        // The first load goes through onNewIntent. Later intents delivered to this activity also
        // call loadPage, which does nothing if a request is pending or no pages remain.
        onNewIntent(getIntent());
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserLoginStateChangedEvent event) {
        refresh();
    }

    final void loadPage() {
        // Nothing is sent when paging has ended or when the stored request is still subscribed.
        if (!hasMore || (pageSubscription != null && !pageSubscription.isUnsubscribed())) return;
        // Only the first page uses the full-screen loading state; later pages turn on the
        // adapter's load-more state instead.
        if (page == 0) {
            emptyHolder.showLoading();
        } else {
            adapter.setLoadMoreEnabled(true);
        }
        // The pre-increment sends the new page number, so the first request after a reset asks for
        // page 1.
        Subscription subscription = new CmdMyCopyrightWorks(++page).sendAsync(CmdMyCopyrightWorks.Res.class, toString())
                .subscribe(new Action1<CmdMyCopyrightWorks.Res>() {
                    @Override
                    public void call(CmdMyCopyrightWorks.Res res) {
                        // Both callbacks clear the load-more state and the pull-to-refresh
                        // indicator, whatever the outcome.
                        adapter.setLoadMoreEnabled(false);
                        rvContent.onRefreshComplete();
                        if (res.isSuccess()) {
                            // A null or empty array ends paging. Only on page 1 does it show the
                            // empty view; on later pages the rows already shown stay.
                            if (res.result.workses == null || res.result.workses.length == 0) {
                                hasMore = false;
                                if (page == 1) {
                                    emptyHolder.showEmpty();
                                }
                            } else {
                                emptyHolder.hide();
                                // Page 1 replaces the whole list, which is how a refresh clears
                                // old rows; later pages are appended.
                                if (page == 1) {
                                    adapter.setItemsArray(res.result.workses);
                                } else {
                                    adapter.addItemsArray(res.result.workses);
                                }
                            }
                        } else {
                            // Rolling back lets the next load retry the same page. Only a failed
                            // first page, which brings page back to 0, shows the error view;
                            // failures on later pages show nothing.
                            page--;
                            if (page == 0) {
                                emptyHolder.showError(res.resInfo);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        adapter.setLoadMoreEnabled(false);
                        rvContent.onRefreshComplete();
                        page--;
                        if (page == 0) {
                            emptyHolder.showError(BaseCmd.errorMsg(WorksActivity.this, throwable, "获取数据失败"));
                        }
                    }
                });
        // Kept so the guard in loadPage and refresh can see the request; SubscriptionManager also
        // holds it under this activity.
        pageSubscription = subscription;
        SubscriptionManager.getInstance().add(this, subscription);
    }

    @NotProGuard
    final void refresh() {
        // Unsubscribing first keeps a late result for an old page from landing after the reset.
        // For example, with page 3 loading, a pull-down drops that request, sets page to 0 and
        // requests page 1.
        if (pageSubscription != null) pageSubscription.unsubscribe();
        page = 0;
        hasMore = true;
        loadPage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBar.destroy();
        emptyHolder.destroy();
        // Uses the same toString tag that loadPage and cancelApply pass to sendAsync.
        OkHttpManager.cancelByTag(this.toString());
    }

    class CopyrightWorksAdapter extends BaseRecyclerViewAdapter {

        public CopyrightWorksAdapter(@NonNull RecyclerView rv) {
            super(rv);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent,
                                                              int viewType) {
            return createItemHolder(inflater, parent, viewType);
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemHolder) holder, position);
        }

        public ItemHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            // Inflating against the parent without attaching lets the row take its layout params
            // from the RecyclerView, which adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_copyright_works_item, parent,
                    false);
            return new ItemHolder(view);
        }

        public void bindItem(ItemHolder holder, int position) {
            holder.bind((CopyrightWorks) getItem(position));
        }
    }

    /**
     * An inner class, so rows can reach the activity's adapter, refresh and toString tag.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.txtDescribe)
        TextView txtDescribe;
        @Bind(R.id.root)
        View root;
        @Bind(R.id.imgMenu)
        ImageView imgMenu;
        @Bind(R.id.imgIcon)
        ImageView imgIcon;

        @Bind(R.id.txtName)
        TextView txtName;
        @Bind(R.id.txtState)
        TextView txtState;

        /**
         * The item last passed to bind; it stays null until bind runs, which onClick_menu checks.
         */
        CopyrightWorks works;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The menu always offers "播放" and adds "取消申请" only for works whose status is "Apply". The
         * click listener picks the action by comparing the item text, so these labels must match
         * the strings tested below.
         */
        @OnClick(R.id.imgMenu)
        public void onClick_menu() {
            if (works == null) return;
            DialogManager.DialogBuilder builder = DialogManager.createBuilder(imgMenu.getContext());
            builder.addItem("播放", R.drawable.dialog_play);
            if ("Apply".equals(works.status)) {
                builder.addItem("取消申请", 0);
            }
            builder.setGravity(Gravity.BOTTOM)
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setItemClickListener(new DialogManager.DialogItemClickListener() {
                        @Override
                        public void onItemClick(String itemText) {
                            DialogManager.dismissDialog();
                            if ("播放".equals(itemText)) {
                                WinsharemusicApplication app = (WinsharemusicApplication)imgMenu.getContext().getApplicationContext();
                                // Starts playback of this work and passes the adapter's whole item
                                // list with it.
                                app.getPlaybackKickstarter().playCopyrightWorks(
                                        imgMenu.getContext(), adapter.getItems(), works, true);
                            } else if ("取消申请".equals(itemText)) {
                                cancelApply();
                            }
                        }
                    }).show();
        }

        /**
         * Sends the cancellation for this work's worksId and shows the response message as a
         * toast. On success it reloads the list from page 1 so the new status shows, and posts a
         * UserInfoChangedEvent for the current user. On a network error it shows a toast, falling
         * back to the CancelApply_err text.
         */
        final void cancelApply() {
            Subscription subscription = new CmdCancelApplyCopyright(works.worksId)
                    .sendAsync(BaseCmd.BaseResponse.class, WorksActivity.this.toString())
                    .subscribe(new Action1<BaseCmd.BaseResponse>() {

                        @Override
                        public void call(BaseCmd.BaseResponse baseResponse) {
                            DialogManager.showToast(WorksActivity.this, baseResponse.resInfo);
                            if (baseResponse.isSuccess()) {
                                refresh();
                                EventBus.getDefault().post(new UserInfoChangedEvent(UserManager.getUserId(), null));
                            }
                        }
                    }, new Action1<Throwable>() {

                        @Override
                        public void call(Throwable throwable) {
                            DialogManager.showToast(WorksActivity.this,
                                    BaseCmd.errorMsg(WorksActivity.this, throwable,
                                    getString(R.string.CancelApply_err)));
                        }
                    });
            SubscriptionManager.getInstance().add(WorksActivity.this, subscription);
        }

        /**
         * Holders are reused for other items, so every view is set on each call: the icon, the
         * click listener, the name, both visibility states of txtState and the description.
         */
        public void bind(@NonNull final CopyrightWorks works) {
            this.works = works;
            // The icon view is sized from the default drawable before Glide loads, so rows keep
            // one size while images arrive.
            ImageSize.setViewSizeFromDrawable(R.drawable.default_icon, imgIcon);
            Glide.with(imgIcon.getContext())
                    .load(works.logo)
                    .placeholder(R.drawable.default_icon)
                    .fitCenter()
                    .into(imgIcon);

            // A tap on the row starts the same playback as the menu's play item.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WinsharemusicApplication app = (WinsharemusicApplication)imgMenu.getContext().getApplicationContext();
                    app.getPlaybackKickstarter().playCopyrightWorks(
                            imgMenu.getContext(), adapter.getItems(), works, true);
                }
            });

            txtName.setText(works.name);

            // The state marker is shown only for the "Pass" status.
            if ("Pass".equals(works.status)) {
                txtState.setVisibility(View.VISIBLE);
            } else {
                txtState.setVisibility(View.GONE);
            }

            // Any other status gives an empty label. For example, "Pass" gives the applyDate
            // followed by "申请 版权申请通过", while an unknown status leaves only "申请 " after the date.
            String status = "";
            if ("Apply".equals(works.status)) {
                status = "版权申请中";
            } else if ("Pass".equals(works.status)) {
                status = "版权申请通过";
            } else if ("NoPass".equals(works.status)) {
                status = "版权申请被拒";
            }

            txtDescribe.setText(String.format("%s申请 %s", works.applyDate, status));
        }
    }

}
