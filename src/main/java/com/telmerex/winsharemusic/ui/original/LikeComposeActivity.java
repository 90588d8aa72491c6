/*
 * Shows a paged list of works fetched with CmdLikeComposeView, one page per request. onCreate
 * wires pull-to-refresh to refresh() and scrolling to the bottom to loadData(), then starts the
 * first load. The fields page, hasMore, loading and loadSeq are shared between loadData, refresh
 * and the reply callbacks. loadData advances page before sending, and a failed reply steps it
 * back. refresh bumps loadSeq so that callbacks from older requests return without touching state.
 * Requests are tagged with toString(), and onDestroy cancels them by that same tag.
 */
package com.telmerex.winsharemusic.ui.original;

import android.app.Activity;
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
import com.telmerex.winsharemusic.network.cmd.CmdLikeComposeView;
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
 * Class Note:
 * 爱写歌
 *
 */
public class LikeComposeActivity extends BaseMusicActivity {

    @Bind(R.id.rvContent)
    PullToRefreshRecyclerView rvContent;
    LikeComposeAdapter adapter;
    private TitleBarHolder titleBar;
    EmptyViewHolder emptyViewHolder;
    /**
     * Set false only when a page after the first comes back empty, which stops further loads until
     * refresh resets it.
     */
    boolean hasMore = true;
    /**
     * Number of the last page requested, 0 meaning nothing loaded yet; the first request sends 1
     * and a reply for page 3 finds page == 3.
     */
    int page = 0;
    /** Bumped by refresh so replies to older requests are ignored. */
    private int loadSeq = 0;
    /** True while the latest request has not replied yet. */
    private boolean loading = false;

    public static void start(@NonNull Context context) {
        AppLinksManager.openActivity(context, LikeComposeActivity.class, null);
    }
    /**
     * Unbinding nulls rvContent, and the cancel uses the same toString() tag passed to sendAsync
     * in loadData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBar.destroy();
        OkHttpManager.cancelByTag(toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_compose);
        ButterKnife.bind(this);
        titleBar = new TitleBarHolder(this).setTitle("爱写歌").setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        emptyViewHolder = new EmptyViewHolder(this);
        emptyViewHolder.setExternalView(rvContent);
        // The retry target is named by a string, so renaming refresh is not caught by the
        // compiler.
        emptyViewHolder.setRetryTarget(this, "refresh");

        ScrollLinearLayoutManager manager = new ScrollLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Bottom-of-list events may fire repeatedly; loadData's guard drops them while a request
        // is pending or once hasMore is false.
        manager.attachScrollListener(rvContent.getRefreshableView(), new OnSimpleRecyclerViewScrollListener(){
            @Override
            public void onScrolledToBottom(RecyclerView recyclerView) {
                loadData();
            }
        });
        rvContent.getRefreshableView().setLayoutManager(manager);
        adapter = new LikeComposeAdapter(rvContent.getRefreshableView());
        rvContent.getRefreshableView().setAdapter(adapter);

        rvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refresh();
            }
        });
        loadData();
        MobclickAgent.onEvent(this, "page_write_compose");
    }
    /**
     * Clears loading so a new first-page request can go out at once even while an older one is
     * pending; that older reply is then ignored because its seq no longer matches.
     */
    @NotProGuard
    final void refresh() {
        loadSeq++;
        loading = false;
        page = 0;
        hasMore = true;
        loadData();
    }

    final void loadData() {
        // Lets only one request be in flight at a time.
        if (!hasMore || loading) return;
        loading = true;
        // Captured so each callback can tell whether a refresh happened after this request was
        // sent.
        final int seq = loadSeq;

        // The first page uses the full-screen loading state; later pages show the adapter's
        // load-more indicator under the existing items.
        if (page == 0) {
            emptyViewHolder.showLoading();
        } else {
            adapter.setLoadMoreEnabled(true);
        }
        CmdLikeComposeView composeView = new CmdLikeComposeView();
        // Increments before sending, so page 0 becomes 1 and stays 1 while the reply is pending.
        composeView.req.page = ++page;
        Subscription subscription = composeView.sendAsync(CmdLikeComposeView.Res.class, toString())
                .subscribe(new Action1<CmdLikeComposeView.Res>() {
                    @Override
                    public void call(CmdLikeComposeView.Res res) {
                        // A stale reply returns without clearing loading, because refresh has
                        // already reset it for the newer request.
                        if (seq != loadSeq) return;
                        loading = false;
                        // Every current reply, good or bad, first ends both the load-more and the
                        // pull-to-refresh states.
                        adapter.setLoadMoreEnabled(false);
                        rvContent.onRefreshComplete();
                        if (res.isSuccess()) {
                            // With page 3 empty, page stays 3 and hasMore turns false, so the list
                            // keeps its earlier items and scrolling loads nothing more.
                            if (res.result.workses == null || res.result.workses.isEmpty()) {
                                if (page == 1) {
                                    emptyViewHolder.showEmpty();
                                } else {
                                    hasMore = false;
                                }
                                return;
                            }
                            emptyViewHolder.hide();
                            // Page 1 replaces the whole list and scrolls to the top, which is how
                            // a refresh discards old rows.
                            if ( page == 1 ) {
                                adapter.setItems(res.result.workses);
                                rvContent.getRefreshableView().scrollToPosition(0);
                            } else {
                                adapter.addItems(res.result.workses);
                            }
                        } else {
                            // Steps page back so the next loadData requests the same page again;
                            // for example, a failed page 2 leaves page at 1, and the next scroll
                            // asks for 2 again. Only a failed first page reaches 0 and shows the
                            // error view.
                            page--;
                            if (page == 0) {
                                emptyViewHolder.showError(res.resInfo);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Mirrors the failed-response branch, with BaseCmd.errorMsg turning the
                        // throwable into text and falling back to the given message.
                        if (seq != loadSeq) return;
                        loading = false;
                        adapter.setLoadMoreEnabled(false);
                        rvContent.onRefreshComplete();
                        page--;
                        if (page == 0) {
                            emptyViewHolder.showError(BaseCmd.errorMsg(LikeComposeActivity.this, throwable, "获取数据失败"));
                        }
                    }
                });
        // Registered against this activity in SubscriptionManager.
        SubscriptionManager.getInstance().add(this, subscription);
    }

    class LikeComposeAdapter extends BaseRecyclerViewAdapter<SimpleWorks, ComposeItemViewHolder> {
        public LikeComposeAdapter(@NonNull RecyclerView rvContent) {
            super(rvContent);
        }

        @Override
        public ComposeItemViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            // Inflates with the parent's context instead of the inflater argument; attachToRoot is
            // false, so the RecyclerView adds the view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_like_compose_item, parent, false);
            return new ComposeItemViewHolder(itemView);
        }

        @Override
        public void bindItemViewHolder(ComposeItemViewHolder holder, int position) {
            holder.bindWorks(getItem(position));
        }
    }

    public class ComposeItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by bindWorks; the click handlers read it at click time, so they act on whichever
         * item the recycled holder currently shows.
         */
        SimpleWorks works;
        @Bind(R.id.imgIcon)
        ImageView imgIcon;
        @Bind(R.id.txtDescription)
        TextView txtDescription;
        @Bind(R.id.txtDescribe)
        TextView txtDescribe;
        @Bind(R.id.txtName)
        TextView txtName;

        ComposeItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works of type "Lyric" do nothing on click; every other item plays the
                    // adapter's whole list as a queue, starting from this item. Calling equals on
                    // the literal also covers a null type.
                    if (!"Lyric".equals(works.type)) {
                        ((WinsharemusicApplication)v.getContext().getApplicationContext()).getPlaybackKickstarter().playWorksQueue(v.getContext(), adapter.getItems(), works, true);
                    }
                }
            });
        }

        @OnClick(R.id.imgMenu)
        public void onClick_menu(View v) {
            // The cast requires the item view's context to be an Activity.
            CustomWorksBottomDialog.showWorksMenu((Activity) v.getContext(), works);
        }

        public ComposeItemViewHolder bindWorks(@NonNull SimpleWorks works) {
            this.works = works;
            // The icon view is sized from default_icon before loading; the placeholder is rounded
            // with radius 4, and the loaded image is rounded by GlideRoundTransform.
            ImageSize.setViewSizeFromDrawable(R.drawable.default_icon, imgIcon);
            Context context = imgIcon.getContext();
            Glide.with(context).load(works.logo).placeholder(DefRoundCorner.getRoundCornerDrawable(context, R.drawable.default_icon, 4))
                    .transform(new GlideRoundTransform(context)).into(imgIcon);
            // authorName goes to txtDescribe and describe goes to txtDescription, so those two
            // names do not match their contents.
            txtName.setText(works.name);
            txtDescribe.setText(works.authorName);
            txtDescription.setText(works.describe);
            return this;
        }
    }
}
