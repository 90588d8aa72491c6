/*
 * Shows a paged, pull-to-refresh list of playlists fetched with CmdPlaylistMusicView, and opens
 * PlayListViewActivity for a tapped row. onCreate wires up the title bar, the empty, loading and
 * error view, a vertical layout whose scroll-to-bottom callback calls loadPlaylists, and a pull
 * listener that calls refresh. loadPlaylists asks for page+1; its callbacks replace the rows on
 * page 1, append them on later pages, stop paging on an empty page and roll page back on failure.
 * Requests are tagged with toString(), so onDestroy can cancel them by that tag.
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

import com.bumptech.glide.Glide;
import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.NotProGuard;
import com.telmerex.library.view.recyclerView.OnSimpleRecyclerViewScrollListener;
import com.telmerex.library.view.recyclerView.ScrollLinearLayoutManager;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.adapter.BaseRecyclerViewAdapter;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdPlaylistMusicView;
import com.telmerex.winsharemusic.network.dataType.Resource;
import com.telmerex.winsharemusic.ui.BaseMusicActivity;
import com.telmerex.winsharemusic.ui.PlayListView.PlayListViewActivity;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.util.ImageSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.umeng.analytics.MobclickAgent;

import rx.functions.Action1;

public class PlaylistActivity extends BaseMusicActivity {
    public static void start(@NonNull Context context) {
        AppLinksManager.openActivity(context, PlaylistActivity.class, null);
    }

    @Bind(R.id.rvContent)
    PullToRefreshRecyclerView rvContent;
    private TitleBarHolder titleBar;
    EmptyViewHolder emptyView;

    /**
     * Set to false once a page comes back empty, after which loadPlaylists does nothing until
     * refresh resets it.
     */
    boolean hasMore = true;
    /**
     * The number of the last page requested. It is raised before each request and lowered again
     * when that request fails, so 0 means no page has loaded yet.
     */
    int page = 0;
    /**
     * True while a request is pending, so repeated scroll-to-bottom events do not start a second
     * one.
     */
    boolean loading = false;
    /**
     * Counts requests. Each callback compares its own number with this one and drops its reply if
     * a newer request has started since.
     */
    int loadSeq = 0;
    PlaylistMusicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        ButterKnife.bind(this);
        this.titleBar = new TitleBarHolder(this)
                .setTitle("歌单")
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlaylistActivity.this.finish();
                    }
                });
        this.emptyView = new EmptyViewHolder(this);
        this.emptyView.setExternalView(rvContent);
        // The retry target names refresh as a string, so renaming refresh also means changing this
        // string.
        this.emptyView.setRetryTarget(this, "refresh");
        ScrollLinearLayoutManager verticalLayout = new ScrollLinearLayoutManager(this);
        verticalLayout.setOrientation(LinearLayoutManager.VERTICAL);
        // This can fire many times as the user scrolls, but the hasMore and loading checks in
        // loadPlaylists make the extra calls return at once.
        verticalLayout.attachScrollListener(rvContent.getRefreshableView(), new OnSimpleRecyclerViewScrollListener() {
            @Override
            public void onScrolledToBottom(RecyclerView recyclerView) {
                loadPlaylists();
            }
        });
        this.rvContent.getRefreshableView().setLayoutManager(verticalLayout);
        adapter = new PlaylistMusicAdapter(this.rvContent.getRefreshableView());
        this.rvContent.getRefreshableView().setAdapter(adapter);
        this.rvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refresh();
            }
        });
        loadPlaylists();
        MobclickAgent.onEvent(this, "page_playlist");
    }

    /**
     * Clears loading as well, so a pull works even while a request is still pending. The new call
     * raises loadSeq, so the older reply is then ignored. For example, with request 3 pending,
     * refresh sets loadSeq to 4 and page to 1, and reply 3 fails the seq check.
     */
    @NotProGuard
    final void refresh() {
        this.page = 0;
        this.hasMore = true;
        loading = false;
        loadPlaylists();
    }

    final void loadPlaylists(){
        if (!hasMore || loading)
            return;
        // Only the first page covers the list with the loading view; later pages turn on the
        // adapter's load-more state, and both callbacks turn it off again.
        if (page == 0) {
            emptyView.showLoading();
        } else {
            this.adapter.setLoadMoreEnabled(true);
        }
        loading = true;
        final int seq = ++loadSeq;
        // page is raised before sending, so the callbacks see the page just fetched: the first
        // call sends 1, and page == 1 there selects replacing over appending.
        new CmdPlaylistMusicView(++page).sendAsync(CmdPlaylistMusicView.Res.class, this.toString())
            .subscribe(new Action1<CmdPlaylistMusicView.Res>() {
                @Override
                public void call(CmdPlaylistMusicView.Res res) {
                    if (seq != loadSeq) {
                        return;
                    }
                    loading = false;
                    // Every current reply, success or not, clears loading, turns load-more off and
                    // ends the pull animation before the result is examined.
                    adapter.setLoadMoreEnabled(false);
                    rvContent.onRefreshComplete();
                    if (res.isSuccess()) {
                        // A null or empty array ends paging. Only when it is the first page does
                        // the empty view appear; on later pages the rows already shown stay.
                        if (res.result.resources == null || res.result.resources.length == 0) {
                            hasMore = false;
                            if (page == 1)
                                emptyView.showEmpty();
                        } else {
                            emptyView.hide();
                            if (page == 1) {
                                adapter.setItemsArray(res.result.resources);
                            } else {
                                adapter.addItemsArray(res.result.resources);
                            }
                        }
                    } else {
                        // Rolls page back so the same page is requested next time. For example, a
                        // failed page 3 leaves page at 2 and the next scroll asks for 3 again; the
                        // error view shows only when page 1 itself failed.
                        --page;
                        if (page == 0)
                            emptyView.showError(res.resInfo);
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
                    // A thrown error is handled like a failed reply, and the text passed to
                    // errorMsg is the fallback message.
                    --page;
                    if (page == 0)
                        emptyView.showError(BaseCmd.errorMsg(PlaylistActivity.this,throwable,"获取歌单数据失败"));
                }
            });
    }

    /**
     * Keeps Resource items in the base adapter's items list, inflates an item_rootview_icon_view
     * row for each one and passes the item at each position to ItemHolder.bind.
     */
    class PlaylistMusicAdapter extends BaseRecyclerViewAdapter<Resource, ItemHolder> {

        public PlaylistMusicAdapter(@NonNull RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public ItemHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            View root = inflater.inflate(R.layout.item_rootview_icon_view, parent, false);
            return new ItemHolder(root);
        }

        @Override
        public void bindItemViewHolder(ItemHolder viewHolder, int position) {
            viewHolder.bind(items.get(position));
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.logo)
        ImageView childrenlogo;
        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.desc)
        TextView childrendesc;

        public ItemHolder( View v){
            super(v);
            ButterKnife.bind(this,v);
        }
        public void bind(Resource resource){
            // Sizes the logo view from the children1 drawable, which also serves as the
            // placeholder while Glide loads resource.icon.
            ImageSize.setViewSizeFromDrawable(R.drawable.children1,childrenlogo);
            Glide.with(childrenlogo.getContext())
                    .load(resource.icon)
                    .placeholder(R.drawable.children1)
                    .into(childrenlogo);
            // The title view is always hidden; each row shows only the icon and resource.desc.
            title.setVisibility(View.GONE);
            this.childrendesc.setText(resource.desc);
            // The click handler reads the Resource back from the row's tag, so a recycled row
            // opens the item it was last bound to.
            this.itemView.setTag(resource);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Resource resource = (Resource)v.getTag();
                    PlayListViewActivity.startWithResource(v.getContext(),resource);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBar.destroy();
        emptyView.destroy();
        // Cancels pending requests by the same toString() tag that loadPlaylists passed to
        // sendAsync.
        OkHttpManager.cancelByTag(this.toString());
    }
}
