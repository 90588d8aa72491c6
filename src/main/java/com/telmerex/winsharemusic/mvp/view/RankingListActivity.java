/*
 * Shows a paged ranking list in a pull-to-refresh RecyclerView. Pages are requested through a
 * presenter and delivered back to showResources or showError. The page counter and the hasMore and
 * loading flags are shared by the first load, pull-to-refresh reload and bottom-scroll paging:
 * each request pre-increments page, and the callbacks either fill the adapter or undo that step.
 * Page 1 replaces the adapter's items and drives the empty, loading and error view, while later
 * pages append. Each row shows a resource's icon, title and up to four child titles, and opens the
 * play list screen on tap.
 */
package com.telmerex.winsharemusic.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.telmerex.library.base.mvp.MvpView;
import com.telmerex.library.helper.ButterKnifeHelper;
import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.view.PercentageImageView;
import com.telmerex.library.view.recyclerView.OnSimpleRecyclerViewScrollListener;
import com.telmerex.library.view.recyclerView.ScrollLinearLayoutManager;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.adapter.BaseRecyclerViewAdapter;
import com.telmerex.winsharemusic.mvp.model.RankingListModel;
import com.telmerex.winsharemusic.mvp.presenter.RankingListPresenter;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.dataType.Resource;
import com.telmerex.winsharemusic.ui.BaseMusicActivity;
import com.telmerex.winsharemusic.ui.PlayListView.PlayListViewActivity;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.List;
import java.util.UUID;

public class RankingListActivity extends BaseMusicActivity implements MvpView {
    private TitleBarHolder titleBar;
    private EmptyViewHolder emptyView;
    @Bind(R.id.rvRankinglist)
    PullToRefreshRecyclerView rvRankinglist;
    // Tag under which this screen's requests are issued and cancelled
    static final String requestTag = UUID.randomUUID().toString();
    MyAdapter adapter;
    /**
     * Number of the last page requested. 0 means none yet, so the first ++page asks for page 1.
     */
    int page = 0;
    /**
     * Cleared once a later page comes back empty, which stops bottom-scroll paging until reload
     * resets it.
     */
    boolean hasMore = true;
    /**
     * Set while a page request is in flight, so bottom-scroll loads wait for its result.
     */
    boolean loading = false;

    public static void start(@NonNull Context context) {
        AppLinksManager.openActivity(context, RankingListActivity.class, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rankinglist);
        presenter = this.createPresenter();
        presenter.attachView(this);
        // Binding must run before rvRankinglist is used below, otherwise the field is still null.
        ButterKnifeHelper.getInstance().bind(this);
        titleBar = new TitleBarHolder(this).setTitle("排行榜").setLeftImage(R.drawable.goback).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = new EmptyViewHolder(this);
        emptyView.setExternalView(ButterKnife.findById(this, R.id.llContent));
        ScrollLinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.attachScrollListener(rvRankinglist.getRefreshableView(), new OnSimpleRecyclerViewScrollListener() {
            @Override
            public void onScrolledToBottom(RecyclerView rv) {
                // Bottom-scroll can fire repeatedly. The loading guard keeps to one page request
                // at a time, and hasMore stops requests after an empty page.
                if (hasMore && !loading) {
                    loading = true;
                    // The load-more state stays on only until showResources or showError switches
                    // it off.
                    adapter.setLoadMoreEnabled(true);
                    presenter.loadRankingList(++page, requestTag);
                }
            }
        });
        rvRankinglist.getRefreshableView().setLayoutManager(linearLayoutManager);
        adapter = new MyAdapter(rvRankinglist.getRefreshableView());
        rvRankinglist.getRefreshableView().setAdapter(adapter);
        rvRankinglist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                reload();
            }
        });
        // The adapter is already set here, so the result callbacks can use it. loading is raised
        // so that a bottom-scroll during the first load sends no second request.
        emptyView.showLoading();
        loading = true;
        presenter.loadRankingList(++page, requestTag);
    }

    final void reload() {
        // Resetting to 0 makes the request below ask for page 1 again, which showResources answers
        // by replacing the items, not appending them.
        page = 0;
        hasMore = true;
        loading = true;
        presenter.loadRankingList(++page, requestTag);
    }

    public void showError(Throwable e, String msg) {
        // The failed page was not loaded, so step the counter back
        page--;
        loading = false;
        rvRankinglist.onRefreshComplete();
        adapter.setLoadMoreEnabled(false);
        if (page == 0) {
            emptyView.showError(BaseCmd.errorMsg(this, e, msg));
        }
    }

    RankingListPresenter presenter;

    private RankingListPresenter createPresenter() {
        final RankingListPresenter presenter = new RankingListPresenter();
        presenter.setModel(new RankingListModel());
        return presenter;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        ButterKnifeHelper.getInstance().unbind(this);
        titleBar.destroy();
        emptyView.destroy();
        // Cancels requests still in flight under requestTag. The tag is static, so every instance
        // of this screen uses the same string.
        OkHttpManager.cancelByTag(requestTag);
        super.onDestroy();
    }

    public void showResources(List<Resource> resources) {
        // Both callbacks end the refresh animation and the load-more state first, whatever the
        // outcome.
        loading = false;
        rvRankinglist.onRefreshComplete();
        adapter.setLoadMoreEnabled(false);
        // An empty or null first page shows the empty view. An empty later page means the list has
        // ended, so paging stops.
        if (resources == null || resources.isEmpty()) {
            if (page == 1) {
                emptyView.showEmpty();
            } else {
                hasMore = false;
            }
        } else {
            // Page 1, whether from the first load or a reload, hides the empty view and replaces
            // the items. Later pages are appended.
            if (page == 1) {
                emptyView.hide();
                adapter.setItems(resources);
            } else {
                adapter.addItems(resources);
            }
        }
    }

    public static class ListItemHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.imgIcon)
        PercentageImageView imgIcon;
        @Bind(R.id.txtMusic)
        TextView txtMusic;
        @Bind(R.id.txtTitle)
        TextView txtTitle;

        Resource item;

        public ListItemHolder(View itemView) {
            super(itemView);
            ButterKnifeHelper.getInstance().bind(this, itemView);
            imgIcon.setWidthPercent(0.25f).setAspectRatio(1f);
        }

        public void bind(Resource item) {
            // The item is kept on the holder so the click listener opens whichever item was bound
            // last.
            this.item = item;
            txtTitle.setText(item.title);
            StringBuilder sb = new StringBuilder();
            List<Resource> children = item.children;
            if (children != null) {
                // At most the first four children are listed, numbered from 1 and separated by
                // newlines. Children titled A and B give "1.A", a newline, then "2.B". A null or
                // empty list gives empty text.
                int size = Math.min(4, children.size());
                for (int i = 0; i < size; i++) {
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(i + 1).append(".").append(children.get(i).title);
                }
            }
            txtMusic.setText(sb.toString());
            Glide.with(imgIcon.getContext()).load(item.icon)
                    .placeholder(R.drawable.default_icon).fitCenter().into(imgIcon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayListViewActivity.startWithId(v.getContext(),
                            ListItemHolder.this.item.id, ListItemHolder.this.item.parentId);
                }
            });
        }
    }

    static class MyAdapter extends BaseRecyclerViewAdapter {
        public MyAdapter(@NonNull RecyclerView recyclerView) {
            super(recyclerView);
        }

        /**
         * Typed helpers: the base adapter calls the overrides below, which forward here.
         */
        public ListItemHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.view_rankinglist_item, parent, false);
            return new ListItemHolder(itemView);
        }

        public void bindItem(ListItemHolder holder, int position) {
            holder.bind((Resource) getItem(position));
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return createItemHolder(inflater, parent, viewType);
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast relies on the holder having come from createItemViewHolder, which only
            // builds ListItemHolder.
            bindItem((ListItemHolder) holder, position);
        }
    }
}
