/*
 * Shows a paged list of works for the 爱听歌 screen, with links to the category, ten-seconds and
 * playlist screens. onCreate builds the title bar, the empty/loading view and the pull-to-refresh
 * RecyclerView, then starts the first load; scrolling to the bottom loads the next page, and
 * pulling down calls refresh, which resets paging. loadData sends CmdLikeMusicView for the next
 * page, and its callbacks share page, hasMore, loading and loadSeq with refresh so that a replaced
 * request's answer is dropped. Rows are MusicItemViewHolder instances made by MyAdapter, and
 * tapping a row hands the loaded items and that work to playWorksQueue.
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
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdLikeMusicView;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.ui.BaseMusicActivity;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.util.DefRoundCorner;
import com.telmerex.winsharemusic.util.GlideRoundTransform;
import com.telmerex.winsharemusic.util.ImageSize;
import com.telmerex.winsharemusic.view.CustomWorksBottomDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.umeng.analytics.MobclickAgent;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 爱听歌界面
 */
public class LikeMusicActivity extends BaseMusicActivity {

    /**
     * Filled by ButterKnife.bind in onCreate and set back to null by ButterKnife.unbind in
     * onDestroy.
     */
    @Bind(R.id.rvContent)
    PullToRefreshRecyclerView rvContent;
    private TitleBarHolder titleBarHolder;
    EmptyViewHolder emptyViewHolder;

    MyAdapter adapter;
    /**
     * Set to false once a later page comes back empty; only refresh sets it back to true.
     */
    boolean hasMore = true;
    /**
     * Number of the last page requested: loadData raises it before sending and the callbacks lower
     * it again on failure, so 0 means no page has loaded yet.
     */
    int page = 0;
    /**
     * True while a request is in flight; loadData does nothing while it is set, which keeps scroll
     * loads to one at a time.
     */
    boolean loading = false;
    /**
     * Grows by one with each request; a callback whose captured seq no longer matches belongs to a
     * replaced request and returns early.
     */
    int loadSeq = 0;

    /**
     * 启动爱听歌界面
     * @param context
     */
    public static void start(@android.support.annotation.NonNull Context context) {
        AppLinksManager.openActivity(context, LikeMusicActivity.class, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_music);
        ButterKnife.bind(this);

        titleBarHolder = new TitleBarHolder(this).setTitle("爱听歌")
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        emptyViewHolder = new EmptyViewHolder(this);
        emptyViewHolder.setExternalView(rvContent);
        // The retry target is named by the string "refresh", so renaming refresh must be matched
        // here.
        emptyViewHolder.setRetryTarget(this, "refresh");

        ScrollLinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The listener goes on the RecyclerView inside the pull-to-refresh wrapper; reaching the
        // bottom calls loadData, which does nothing once hasMore is false or while a request runs.
        linearLayoutManager.attachScrollListener(rvContent.getRefreshableView(), new OnSimpleRecyclerViewScrollListener() {
            @Override
            public void onScrolledToBottom(RecyclerView view) {
                loadData();
            }
        });
        rvContent.getRefreshableView().setLayoutManager(linearLayoutManager);
        adapter = new MyAdapter(rvContent.getRefreshableView());
        rvContent.getRefreshableView().setAdapter(adapter);
        rvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refresh();
            }
        });

        // First load: page is 0, so the empty view shows its loading state instead of the
        // adapter's load-more state being enabled.
        loadData();
        MobclickAgent.onEvent(this, "page_listen_song");
    }

    @NotProGuard
    final void refresh() {
        page = 0;
        hasMore = true;
        loading = false;
        loadData();
    }

    /**
     * 加载数据
     */
    final void loadData() {
        // A call while a request is running, or after the last page, is ignored.
        if (hasMore && !loading) {
            if (page == 0) {
                emptyViewHolder.showLoading();
            } else {
                adapter.setLoadMoreEnabled(true);
            }

            CmdLikeMusicView cmdLikeMusicView = new CmdLikeMusicView();
            // Pre-increment: from page 0 this asks for page 1, and page now holds the number being
            // fetched, which the callbacks compare with 1.
            cmdLikeMusicView.req.page = ++page;
            loading = true;
            final int seq = ++loadSeq;
            Subscription subscription = cmdLikeMusicView.sendAsync(CmdLikeMusicView.Res.class, toString())
                    .subscribe(new Action1<CmdLikeMusicView.Res>() {
                        @Override
                        public void call(CmdLikeMusicView.Res res) {
                            // The loading flags now belong to the newer request, so this stale
                            // answer must not reset them or touch the list.
                            if (seq != loadSeq) {
                                return;
                            }
                            loading = false;
                            adapter.setLoadMoreEnabled(false);
                            // Ends the pull-down spinner whether the load came from a refresh or
                            // from scrolling.
                            rvContent.onRefreshComplete();

                            if (res.isSuccess()) {
                                if (res.result.workses != null && !res.result.workses.isEmpty()) {
                                    emptyViewHolder.hide();
                                    // Page 1 replaces the list and scrolls to the top, so a
                                    // refresh drops the old rows; later pages are appended.
                                    if (page == 1) {
                                        adapter.setItems(res.result.workses);
                                        rvContent.getRefreshableView().scrollToPosition(0);
                                    } else {
                                        adapter.addItems(res.result.workses);
                                    }
                                } else {
                                    // An empty first page shows the empty state; an empty later
                                    // page marks the end, so bottom scrolling stops sending
                                    // requests.
                                    if (page == 1) {
                                        emptyViewHolder.showEmpty();
                                    } else {
                                        hasMore = false;
                                    }
                                }
                            } else {
                                // A failed request gives its page number back so the next scroll
                                // asks for it again; for example, a failed page 3 leaves page at 2
                                // and the next call requests 3. Only a failed first page swaps the
                                // list for the error view.
                                page--;
                                if (page == 0) {
                                    emptyViewHolder.showError(res.resInfo);
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (seq != loadSeq) {
                                return;
                            }
                            loading = false;
                            adapter.setLoadMoreEnabled(false);
                            rvContent.onRefreshComplete();
                            rvContent.onRefreshComplete();

                            // Same rollback as a failed response, with the message built from the
                            // exception and the fallback text.
                            page--;
                            if (page == 0) {
                                emptyViewHolder.showError(BaseCmd.errorMsg(LikeMusicActivity.this, throwable, "获取数据失败"));
                            }
                        }
                    });
            SubscriptionManager.getInstance().add(this, subscription);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBarHolder.destroy();
        emptyViewHolder.destroy();
        // Cancels OkHttp requests tagged with this activity's toString(), the same string loadData
        // passes to sendAsync.
        OkHttpManager.cancelByTag(toString());
    }

    @OnClick(R.id.llcategory)
    public void onClick_category() {
        CategoryActivity.start(this);
    }

    @OnClick(R.id.llTenSeconds)
    public void onClick_tenSeconds() {
        TenSecondsMusicActivity.start(this);
    }

    @OnClick(R.id.llSonglist)
    public void onClick_songlist() {
        PlaylistActivity.start(this);
    }

    /**
     * 作品item显示
     */
    public class MusicItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.txtName)
        TextView txtName;
        @Bind(R.id.imgIcon)
        ImageView imgIcon;
        @Bind(R.id.txtDescribe)
        TextView txtDescribe;

        /**
         * Null until bind runs; onClick_menu ignores taps while it is null.
         */
        SimpleWorks work = null;

        /**
         * The click listener is set once per holder and reads whichever work bind stored last, so
         * a recycled holder acts on its current row.
         */
        public MusicItemViewHolder(@android.support.annotation.NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works of type "Lyric" are not played; any other row passes the adapter's
                    // current items and this work to playWorksQueue.
                    if (!"Lyric".equals(work.type)) {
                        ((WinsharemusicApplication)v.getContext().getApplicationContext()).getPlaybackKickstarter()
                                .playWorksQueue(v.getContext(), adapter.getItems(), work, true);
                    }
                }
            });
        }

        public void bind(@android.support.annotation.NonNull SimpleWorks data) {
            work = data;

            // Sizes imgIcon from default_icon before Glide loads data.logo, which shows a rounded
            // default_icon until the logo arrives and draws it through GlideRoundTransform.
            ImageSize.setViewSizeFromDrawable(R.drawable.default_icon, imgIcon);
            Context context = imgIcon.getContext();
            Glide.with(context).load(data.logo).placeholder(DefRoundCorner.getRoundCornerDrawable(context, R.drawable.default_icon, 4)).transform(new GlideRoundTransform(context)).into(imgIcon);

            txtName.setText(data.name);
            txtDescribe.setText(data.authorName);
        }

        @OnClick(R.id.imgMenu)
        public void onClick_menu() {
            // Opens the works menu dialog for this row's work, hosted by the enclosing activity.
            if (work != null) {
                CustomWorksBottomDialog.showWorksMenu(LikeMusicActivity.this, work);
            }
        }
    }

    /**
     * Inflates view_works_list_item for every item type and binds rows from the SimpleWorks list
     * that setItems and addItems in loadData fill.
     */
    class MyAdapter extends BaseRecyclerViewAdapter<SimpleWorks, MusicItemViewHolder> {
        public MyAdapter(@android.support.annotation.NonNull RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public MusicItemViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int itemType) {
            View view = inflater.inflate(R.layout.view_works_list_item, parent, false);
            return new MusicItemViewHolder(view);
        }

        @Override
        public void bindItemViewHolder(MusicItemViewHolder viewHolder, int position) {
            viewHolder.bind(getItem(position));
        }
    }
}
