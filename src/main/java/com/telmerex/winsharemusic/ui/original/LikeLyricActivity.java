/*
 * Shows a paged, pull-to-refresh list of lyric works and a button for starting a new lyric.
 * onCreate wires up the title bar, the empty/loading overlay and the list, and ends with a first
 * loadPage call. Reaching the bottom of the list and pulling down to refresh both lead to
 * loadPage, which requests the next page and then either replaces or appends adapter items. The
 * fields page, hasMore, loading and loadId are shared between loadPage and its callbacks, so that
 * only one request runs at a time and replies from superseded requests are dropped. The write
 * button checks login and musician status, asking the server for the profile when the cached user
 * is not a musician.
 */
package com.telmerex.winsharemusic.ui.original;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.NotProGuard;
import com.telmerex.library.view.recyclerView.OnSimpleRecyclerViewScrollListener;
import com.telmerex.library.view.recyclerView.ScrollLinearLayoutManager;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.adapter.BaseRecyclerViewAdapter;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdGetUserProfile;
import com.telmerex.winsharemusic.network.cmd.CmdLikeLyricView;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.ui.BaseMusicActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.user.LoginActivity;
import com.telmerex.winsharemusic.ui.user.RealNameVerifyActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.ui.user.works.WriteLyricActivity;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.view.LikeLyricItemView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.umeng.analytics.MobclickAgent;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 爱写词界面
 */

public class LikeLyricActivity extends BaseMusicActivity {
    @Bind(R.id.rvContent)
    PullToRefreshRecyclerView rvContent;

    private TitleBarHolder titleBar;

    EmptyViewHolder emptyViewHolder;

    LikeLyricAdapter adapter;

    /**
     * Set to false once a page comes back with no works; loadPage then does nothing until refresh
     * resets it.
     */
    boolean hasMore = true;
    /**
     * Number of the last page requested, where 0 means nothing has loaded yet, so the next request
     * asks for page 1.
     */
    int page = 0;
    // True while a page request is in flight; loadId identifies the latest request.
    boolean loading = false;
    int loadId = 0;

    public static void start(@NonNull Context context) {
        AppLinksManager.openActivity(context, LikeLyricActivity.class, null);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_lyric);
        ButterKnife.bind(this);

        titleBar = new TitleBarHolder(this).setTitle("爱写词")
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        emptyViewHolder = new EmptyViewHolder(this);
        emptyViewHolder.setExternalView(ButterKnife.<View>findById(LikeLyricActivity.this, R.id.llContent));
        // The retry target is given as the string "refresh", so it must keep matching the method
        // name below.
        emptyViewHolder.setRetryTarget(LikeLyricActivity.this, "refresh");

        ScrollLinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        OnSimpleRecyclerViewScrollListener mOnRecyclerViewScrollListener = new OnSimpleRecyclerViewScrollListener() {
            @Override public void onScrolledToBottom(RecyclerView recyclerView) {
                loadPage();
            }
        };
        // Hitting the bottom calls loadPage on every scroll event there, and the hasMore/loading
        // guard in loadPage turns repeated calls into no-ops.
        linearLayoutManager.attachScrollListener(rvContent.getRefreshableView(), mOnRecyclerViewScrollListener);

        rvContent.getRefreshableView().setLayoutManager(linearLayoutManager);
        adapter = new LikeLyricAdapter(rvContent.getRefreshableView());
        rvContent.getRefreshableView().setAdapter(adapter);
        rvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                  refresh();
            }
        });
        // page is still 0 here, so this first load shows the full-screen loading state.
        loadPage();

        MobclickAgent.onEvent(LikeLyricActivity.this, "page_write_lrc");
    }

    // Invoked by name as the empty view's retry action
    @NotProGuard
    final void refresh() {
        // Clearing loading lets a new request start even while an older one is in flight; that
        // older reply is later discarded because loadId moves on.
        page = 0;
        hasMore = true;
        loading = false;
        loadPage();
    }

    final void loadPage() {
        if (!hasMore || loading) {
            return;
        }

        // The first page uses the full-screen loading view, while later pages only switch on the
        // adapter's load-more footer.
        if (page == 0) {
            emptyViewHolder.showLoading();
        } else {
            adapter.setLoadMoreEnabled(true);
        }

        CmdLikeLyricView cmd = new CmdLikeLyricView();
        // Pre-increment, so with page 2 already loaded this requests page 3 and page becomes 3 at
        // once.
        cmd.req.page = ++page;
        loading = true;
        // Each request captures its own id. If a refresh runs while page 3 is loading, loadId goes
        // from 3 to 4, and the old reply sees 3 != 4 and returns without touching any state.
        final int requestId = ++loadId;

        // The request is tagged with this activity's toString(), which onDestroy uses to cancel
        // outstanding HTTP calls.
        Subscription sub = cmd.sendAsync(CmdLikeLyricView.Res.class, toString())
                .subscribe(new Action1<CmdLikeLyricView.Res>() {
                    @Override
                    public void call(CmdLikeLyricView.Res cmdResponse) {
                        if (requestId != loadId) {
                            return;
                        }
                        loading = false;
                        adapter.setLoadMoreEnabled(false);
                        rvContent.onRefreshComplete();
                        if (cmdResponse.isSuccess()) {
                            // A null or empty array ends paging, and only when it is page 1 does
                            // the list count as empty and show the empty view.
                            if (cmdResponse.result.workses == null || cmdResponse.result.workses.length == 0) {
                                hasMore = false;
                                if (page == 1) {
                                    emptyViewHolder.showEmpty();
                                }
                            } else {
                                emptyViewHolder.hide();
                                // Page 1 replaces all items and scrolls to the top, because a
                                // refresh reuses the same adapter that still holds the old list.
                                if (page == 1) {
                                    adapter.setItemsArray(cmdResponse.result.workses);
                                    rvContent.getRefreshableView().scrollToPosition(0);
                                } else {
                                    adapter.addItemsArray(cmdResponse.result.workses);
                                }

                            }
                        } else {
                            // Failure rolls page back so the next scroll asks for the same page
                            // again. For example, a failed page 3 leaves page at 2, and the next
                            // loadPage requests 3 again. If page 1 fails, page becomes 0 and the
                            // error view offers a retry.
                            page--;
                            if (page == 0) {
                                emptyViewHolder.showError(cmdResponse.resInfo);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (requestId != loadId) {
                            return;
                        }
                        loading = false;
                        adapter.setLoadMoreEnabled(false);
                        rvContent.onRefreshComplete();
                        // Same rollback as a failed response: a thrown error on the first page
                        // shows an error message, and on later pages it only stops the footer.
                        page--;
                        if (page == 0) {
                            emptyViewHolder.showError(BaseCmd.errorMsg(LikeLyricActivity.this, throwable, "获取数据失败"));
                        }
                    }
                });
        // Registered against this activity so the subscription can be managed along with the
        // activity's lifetime.
        SubscriptionManager.getInstance().add(LikeLyricActivity.this, sub);
    }

    @Override
    protected void onDestroy() {
        // Unbinds the views, releases the title bar and the empty-view holders, then cancels the
        // HTTP requests tagged with this activity's toString().
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBar.destroy();
        emptyViewHolder.destroy();
        OkHttpManager.cancelByTag(toString());
    }

    /**
     * Wraps one list row; bind casts itemView, which holds because createItemViewHolder always
     * builds a LikeLyricItemView.
     */
    private class LikeLyricItemHolder extends RecyclerView.ViewHolder {

        public LikeLyricItemHolder(View view) {
            super(view);
        }

        public void bind(@NonNull SimpleWorks simpleWorks) {
            LikeLyricItemView likeLyricItemView = (LikeLyricItemView) itemView;
            likeLyricItemView.setSimpleWorks(simpleWorks);
        }

    }

    /**
     * Relies on BaseRecyclerViewAdapter for item storage, setItemsArray/addItemsArray and the
     * load-more footer, and supplies only row creation and binding.
     */
    class LikeLyricAdapter extends BaseRecyclerViewAdapter<SimpleWorks, LikeLyricItemHolder> {

        public LikeLyricAdapter(@NonNull RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override public LikeLyricItemHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            LikeLyricItemView itemView = new LikeLyricItemView(parent.getContext());
            // Opaque white in ARGB, so each row draws its own background.
            itemView.setBackgroundColor(0xFFFFFFFF);
            return new LikeLyricItemHolder(itemView);
        }

        @Override public void bindItemViewHolder(LikeLyricItemHolder holder, int position) {
            // getItem is cast to SimpleWorks, the adapter's item type.
            holder.bind((SimpleWorks) getItem(position));
        }

    }

    /**
     * Logged-out users go to login, and a cached musician user opens the writer at once. Otherwise
     * the profile is fetched again: a pending verification shows a toast, a confirmed musician
     * opens the writer, and anyone else is sent to real-name verification.
     */
    @OnClick(R.id.txtWriteLyric)
    public void onClick_writeLyric() {
        if (UserManager.isLoggedIn()) {
            if (UserManager.getUser().isMusicPerson()) {
                WriteLyricActivity.start(LikeLyricActivity.this);
            } else {
                new CmdGetUserProfile().sendAsync(CmdGetUserProfile.Res.class, toString())
                        .subscribe(new Action1<CmdGetUserProfile.Res>() {
                            @Override
                            public void call(CmdGetUserProfile.Res cmdResponse) {
                                if (cmdResponse.isSuccess()) {
                                    if (cmdResponse.result.user.isMusicPersonWaitVerfy()) {
                                        DialogManager.showToast(LikeLyricActivity.this, getResources().getString(R.string.musicPersonVerifyStatus));
                                    } else if (cmdResponse.result.user.isMusicPerson()) {
                                        WriteLyricActivity.start(LikeLyricActivity.this);
                                    } else {
                                        RealNameVerifyActivity.start(LikeLyricActivity.this);
                                    }
                                } else {
                                    // A failed profile response shows the server's message; a
                                    // thrown error below falls back to a generic text.
                                    DialogManager.showToast(LikeLyricActivity.this, cmdResponse.resInfo);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                DialogManager.showToast(LikeLyricActivity.this,
                                        BaseCmd.errorMsg(LikeLyricActivity.this, throwable, "获取用户信息失败"));
                            }
                        });
            }
        } else {
            LoginActivity.launch(LikeLyricActivity.this);
        }
    }
}
