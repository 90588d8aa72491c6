/*
 * Shows a three-column, pull-to-refresh grid of short music works fetched page by page with
 * CmdTenSecondsMusicView, and plays a tapped work within the loaded list. onCreate sets up the
 * title bar, the empty, loading and error view, the grid and a pull listener that calls refresh,
 * then loads the first page. loadData asks for page+1; its callbacks replace the works on page 1,
 * append them on later pages, stop paging on an empty page and roll page back on failure.
 * MusicAdapter calls loadData again when the last row is bound, and page, hasMore and loading are
 * shared by these paths.
 */
package com.telmerex.winsharemusic.ui.original;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.NotProGuard;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdTenSecondsMusicView;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.ui.BaseMusicActivity;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.view.ItemRootViewChildren;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class TenSecondsMusicActivity extends BaseMusicActivity{
    private TitleBarHolder titleBar;
    @Bind(R.id.rvContent)
    PullToRefreshRecyclerView rvContent;
    EmptyViewHolder emptyView;

    MusicAdapter adapter;
    /**
     * The number of the last page requested. It is raised before sending and lowered when the
     * request fails, so 0 means nothing has loaded yet.
     */
    int page = 0;
    boolean hasMore = true;
    /**
     * Set while a request is pending. Only bindItem checks it before calling loadData.
     */
    boolean loading = false;

    public static void start(@NonNull Context context) {
        AppLinksManager.openActivity(context, TenSecondsMusicActivity.class, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ten_seconds_music);
        ButterKnife.bind(this);
        this.titleBar = new TitleBarHolder(this)
                .setTitle("10秒听歌")
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TenSecondsMusicActivity.this.finish();
                    }
                });
        this.emptyView = new EmptyViewHolder(this);
        this.emptyView.setExternalView(rvContent);
        // The retry target names refresh as a string, so renaming refresh also means changing this
        // string.
        this.emptyView.setRetryTarget(this, "refresh");
        GridLayoutManager gridLayout = new GridLayoutManager(this,3,GridLayoutManager.VERTICAL,false);
        this.rvContent.getRefreshableView().setLayoutManager(gridLayout);
        this.adapter = new MusicAdapter();
        this.rvContent.getRefreshableView().setAdapter(adapter);
        this.rvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refresh();
            }
        });
        loadData();
        MobclickAgent.onEvent(this, "page_snippet");
    }

    @NotProGuard
    final void refresh() {
        this.hasMore = true;
        this.page = 0;
        loadData();
    }

    private void loadData(){
        if (!hasMore)
            return;
        if(page ==0){
            this.emptyView.showLoading();
        }
        loading = true;
        // page is raised before sending, so the callbacks see the page just fetched: the first
        // call sends 1, and page == 1 there selects setWorks over appendWorks.
        Subscription subscription = new CmdTenSecondsMusicView(++page).sendAsync(CmdTenSecondsMusicView.Res.class, this.toString())
            .subscribe(new Action1<CmdTenSecondsMusicView.Res>() {
                @Override
                public void call(CmdTenSecondsMusicView.Res res) {
                    loading = false;
                    rvContent.onRefreshComplete();
                    if (res.isSuccess()) {
                        // A null or empty array ends paging. The empty view appears only for the
                        // first page; on later pages the works already shown stay.
                        if (res.result.workses == null || res.result.workses.length == 0) {
                            hasMore = false;
                            if (page == 1)
                                emptyView.showEmpty();
                        } else {
                            emptyView.hide();
                            if (page == 1) {
                                adapter.setWorks(res.result.workses);
                            } else {
                                adapter.appendWorks(res.result.workses);
                            }
                        }
                    } else {
                        // Rolls page back so the failed page is asked for again. For example, a
                        // failed page 2 leaves page at 1, and the error view stays hidden because
                        // earlier works are still shown.
                        --page;
                        if (page == 0)
                            emptyView.showError(res.resInfo);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    loading = false;
                    rvContent.onRefreshComplete();
                    // A thrown error is handled like a failed reply, and the text passed to
                    // errorMsg is the fallback message.
                    --page;
                    if (page == 0)
                        emptyView.showError(BaseCmd.errorMsg(TenSecondsMusicActivity.this, throwable, "获取数据失败"));
                }
            });
        SubscriptionManager.getInstance().add(this, subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBar.destroy();
        emptyView.destroy();
        // Cancels pending requests by the same toString() tag that loadData passed to sendAsync.
        OkHttpManager.cancelByTag(this.toString());
    }

    class ItemHolder extends RecyclerView.ViewHolder{
        public ItemHolder(View itemView) {
            super(itemView);
        }
        public void bind(@NonNull SimpleWorks works){
            // The work is stored as the row's tag so the click handler plays the item the row was
            // last bound to, even after the row is recycled.
            this.itemView.setTag(works);
            ((ItemRootViewChildren) itemView).bindWorksWithAuthor(works, 0);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plays the tapped work together with the adapter's whole current list.
                    SimpleWorks works = (SimpleWorks) itemView.getTag();
                    ((WinsharemusicApplication)v.getContext().getApplicationContext()).getPlaybackKickstarter()
                            .playWorksWithList(v.getContext(), adapter.getWorks(), works,true);
                }
            });
        }

    }

    class MusicAdapter extends RecyclerView.Adapter<ItemHolder>{
        private ArrayList<SimpleWorks> items = new ArrayList<SimpleWorks>();
        private MusicAdapter() {
        }
        /**
         * A null array leaves the list unchanged and sends no change notice, while setWorks with
         * null empties the list.
         */
        public void appendWorks(SimpleWorks[] items) {
            if (items != null) {
                this.items.addAll(Arrays.asList(items));
                this.notifyDataSetChanged();
            }
        }

        public List<SimpleWorks> getWorks() {
            // Returns a read-only view, not a copy, so later appends also show through it.
            return Collections.unmodifiableList(this.items);
        }

        public void setWorks(SimpleWorks[] items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(Arrays.asList(items));
            }
            this.notifyDataSetChanged();
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            bindItem(holder,position);
        }

        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            // Each row is an ItemRootViewChildren built in code, which ItemHolder.bind depends on
            // when it casts itemView.
            return new ItemHolder(new ItemRootViewChildren(parent.getContext()));
        }

        public void bindItem(ItemHolder holder, int position) {
            holder.bind(items.get(position));
            // Reaching the last item loads the next page
            if(position+1==getItemCount() && !loading){
                // The loading check keeps each bind of the last row from sending another request
                // while one is pending, and hasMore inside loadData stops paging after an empty
                // page. For example, with 30 works, binding position 29 gives 29+1 == 30 and
                // requests the next page.
                loadData();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
