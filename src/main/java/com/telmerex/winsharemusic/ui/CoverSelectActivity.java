/*
 * Shows a three-column grid of lyric cover images loaded from the server and, in edit mode,
 * returns the tapped image's url to the caller. The url and edit flag travel as query parameters
 * of the launch intent's data Uri. onCreate builds the title bar, the loading/empty holder and the
 * grid, then passes the launch intent to onNewIntent, which reads the parameters, installs a fresh
 * adapter and starts getCover. Each grid item posts a click event on EventBus, and onEvent turns
 * it into the activity result. Requests are tagged with the activity's toString() and their
 * subscriptions are registered, so onDestroy can cancel both.
 */
package com.telmerex.winsharemusic.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.NotProGuard;
import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.ProgressImageView;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.adapter.BaseRecyclerViewAdapter;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdGetCover;
import com.telmerex.winsharemusic.network.dataType.Cover;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 选择歌词配图界面
 */
public class CoverSelectActivity extends BaseActivity {
    /**
     * Query parameter keys that start writes and onNewIntent reads back.
     */
    private static final String URL_PARAM = "url";
    private static final String EDIT_PARAM = "edit";
    @Bind(R.id.txtTitle)
    TextView txtTitle;
    @Bind(R.id.rvCover)
    PullToRefreshRecyclerView rvCover;
    /**
     * 为true时，点击列表项后将会把选择的url返回
     */
    private boolean editMode;
    private TitleBarHolder titleBar;
    /**
     * Switches the llContent area between loading, empty, error and normal content; its retry
     * calls getCover by name.
     */
    EmptyViewHolder emptyHolder;
    /**
     * Extra key in the result intent that holds the chosen cover url.
     */
    public static final String RESULT_DATA = "resultData";
    CoverAdapter adapter;

    /**
     * Both values are passed as strings, e.g. isEdit true becomes "true", which onNewIntent parses
     * back with Boolean.parseBoolean.
     */
    public static void start(@NonNull Activity activity, String url, boolean isEdit, int requestCode) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put(URL_PARAM, url);
        params.put(EDIT_PARAM, Boolean.toString(isEdit));
        AppLinksManager.openActivityForResult(activity, CoverSelectActivity.class, params,requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBar.destroy();
        emptyHolder.destroy();
        OkHttpManager.cancelByTag(toString());
        SubscriptionManager.getInstance().unsubscribeAll(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_select);
        // Must run before rvCover and txtTitle are used below.
        ButterKnife.bind(this);
        titleBar = new TitleBarHolder(this)
                .setTitle("配图").setLeftImage(R.drawable.goback).setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        emptyHolder = new EmptyViewHolder(this);
        emptyHolder.setExternalView(ButterKnife.findById(this, R.id.llContent));
        // The method is found by its string name, which is why getCover carries @NotProGuard and
        // must keep its name.
        emptyHolder.setRetryTarget(this, "getCover");

        // Three columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        rvCover.getRefreshableView().setLayoutManager(layoutManager);

        // With pulling disabled, loading starts from onNewIntent and from the retry action.
        rvCover.setMode(PullToRefreshBase.Mode.DISABLED);
        rvCover.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getCover();
            }
        });
        onNewIntent(getIntent());
    }

    @NotProGuard
    final void getCover() {
        emptyHolder.showLoading();

        Subscription subscription = new CmdGetCover().sendAsync(CmdGetCover.Res.class, toString())
                .subscribe(new Action1<CmdGetCover.Res>() {
                    @Override
                    public void call(CmdGetCover.Res res) {
                        // Ends any refresh indicator whatever the outcome; the error callback does
                        // the same.
                        rvCover.onRefreshComplete();
                        if (res.isSuccess()) {
                            if (res.result.covers == null || res.result.covers.length == 0) {
                                emptyHolder.showEmpty();
                            } else {
                                emptyHolder.hide();
                                adapter.setItemsArray(res.result.covers);
                            }
                        } else {
                            emptyHolder.showError(res.resInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        rvCover.onRefreshComplete();
                        // The literal is the fallback text, meaning the lyric cover images could
                        // not be fetched.
                        emptyHolder.showError(BaseCmd.errorMsg(CoverSelectActivity.this, throwable, "获取歌词配图失败"));
                    }
                });
        SubscriptionManager.getInstance().add(this, subscription);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        String url = data.getQueryParameter(URL_PARAM);
        editMode = Boolean.parseBoolean(data.getQueryParameter(EDIT_PARAM));
        txtTitle.setVisibility(editMode ? View.VISIBLE : View.GONE);
        adapter = new CoverAdapter(rvCover.getRefreshableView(), url);
        rvCover.getRefreshableView().setAdapter(adapter);
        getCover();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(CoverItemClickEvent event) {
        if (editMode) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_DATA, event.url);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Every holder it creates gets the same selected url for comparison.
     */
    static class CoverAdapter extends BaseRecyclerViewAdapter<Cover, CoverItemHolder> {
        private final String url;

        public CoverAdapter(@NonNull RecyclerView recyclerView, String url) {
            super(recyclerView);
            this.url = url;
        }

        @Override
        public CoverItemHolder createItemViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int resourceId) {
            View view = layoutInflater.inflate(R.layout.view_cover_item, viewGroup, false);
            return new CoverItemHolder(url, view);
        }

        @Override
        public void bindItemViewHolder(CoverItemHolder holder, int position) {
            holder.bind(getItem(position));
        }
    }

    /**
     * coverUrl is replaced on every bind, so a recycled holder's click posts the url of the item
     * it currently shows.
     */
    static class CoverItemHolder extends RecyclerView.ViewHolder {
        String coverUrl;
        ProgressImageView image;
        private ImageView selectedMark;
        private final String selectedUrl;

        public CoverItemHolder(String url, View itemView) {
            super(itemView);
            selectedUrl = url;
            image = ButterKnife.findById(itemView, R.id.imgView);
            selectedMark = ButterKnife.findById(itemView, R.id.imgSelected);
        }

        public void bind(Cover itemData) {
            coverUrl = itemData.url;
            image.loadImage(R.drawable.default_icon, itemData.url);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the image is still loading.
                    if (!image.isLoading()) {
                        EventBus.getDefault().post(new CoverItemClickEvent(coverUrl));
                    }
                }
            });
            // The check mark shows only when selectedUrl is non-blank and equals this cover's url;
            // with a blank selectedUrl, no item is marked.
            selectedMark.setVisibility(!StringUtil.isBlankOrNull(selectedUrl) && selectedUrl.equals(coverUrl) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Carries the tapped cover url from an item to onEvent through the default EventBus.
     */
    public static class CoverItemClickEvent {
        public final String url;

        public CoverItemClickEvent(String url) {
            this.url = url;
        }
    }

}
