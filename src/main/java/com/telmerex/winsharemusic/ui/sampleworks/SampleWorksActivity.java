/*
 * Shows a pull-to-refresh list of works, either liked lyrics or liked compositions, chosen by the
 * type query parameter of the launching intent. start() puts a non-empty title and type into a
 * query map for AppLinksManager, and onNewIntent reads them back under the same keys. The inner
 * adapter asks for more rows through loadMore, which picks the lyric or compose command by type
 * and requests page + 1. Both request paths end in showPage, which updates the shared page,
 * hasMore, loadFailed and worksList fields and refreshes the adapter.
 */
package com.telmerex.winsharemusic.ui.sampleworks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.adapter.BaseLazyLoadAdapter;
import com.telmerex.winsharemusic.network.cmd.CmdLikeComposeView;
import com.telmerex.winsharemusic.network.cmd.CmdLikeLyricView;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

public class SampleWorksActivity extends FragmentActivity{

    /**
     * The generated ViewBinder fills this during ButterKnife.bind and sets it back to null on
     * unbind.
     */
    @Bind(R.id.list)
    PullToRefreshListView mPullRefreshListView;
    SampleWorksAdapter adapter;
    public Context context;

    public static final String LIKE_LYRIC_VIEW_TYPE = "likeLyricView";//类型：歌词
    public static final String LIKE_COMPOSE_VIEW_TYPE = "likeComposeView";//类型：谱曲

    /**
     * start() and onNewIntent share these query keys, so both must use the same strings.
     */
    public static final String TITLE_KEY = "SAMPLEWORKS_TITLE";
    public static final String TYPE_KEY = "SAMPLEWORKS_TYPE";

    private String title;
    private String type;

    private TitleBarHolder titleBar;

    /**
     * 启动本页面
     */
    public static void start(Context context, String title, String type) {
        HashMap<String, String> query = new HashMap<>(2);
        // A null or empty title or type is left out, so onNewIntent then reads null for it.
        if (!TextUtils.isEmpty(title)) {
            query.put(TITLE_KEY, title);
        }

        if (!TextUtils.isEmpty(type)) {
            query.put(TYPE_KEY, type);
        }

        AppLinksManager.openActivity(context, SampleWorksActivity.class, query);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sampleworks);
        // Binding has to come before the list setup below, because mPullRefreshListView is null
        // until then.
        ButterKnife.bind(this);
        context = this;
        titleBar = new TitleBarHolder(this);
        titleBar.setLeftImage(R.drawable.goback).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only a pull down from the top is enabled, and further pages come from the adapter's
        // loadMore.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {}
        });
        adapter = new SampleWorksAdapter(context);
        mPullRefreshListView.setAdapter(adapter);
        // The launch intent goes through the same parsing as later intents. titleBar must already
        // exist here, because onNewIntent sets the title on it.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        // A missing parameter gives null, and an empty title keeps whatever the bar already shows.
        title = uri.getQueryParameter(TITLE_KEY);
        type = uri.getQueryParameter(TYPE_KEY);
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBar.destroy();
    }

    public class SampleWorksAdapter extends BaseLazyLoadAdapter {

        public SampleWorksAdapter(Context context) {
            super(context);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        protected int getDataCount() {
            return worksList.size();
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            SimpleWorks works = worksList.get(position);
            if (convertView == null) {
                convertView = SampleWorksViewHolder.createView(getLayoutInflater());
            }
            SampleWorksViewHolder.bindView(SampleWorksActivity.this, works, convertView, null, null);
            return convertView;
        }

        @Override
        protected boolean hasMore() {
            return hasMore;
        }

        @Override
        protected boolean hasError() {
            return loadFailed;
        }

        @Override
        protected void loadMore() {
            // A type that matches neither constant sends no request. Example: page starts at 0, so
            // the first call asks for page 1.
            if (LIKE_LYRIC_VIEW_TYPE.equals(type)){
                loadLyricPage(page + 1);
            }else if (LIKE_COMPOSE_VIEW_TYPE.equals(type)){
                loadComposePage(page + 1);
            }
        }
    }

    /**
     * Paging state shared with the adapter and written only by showPage. page holds the last page
     * number the server reported.
     */
    int page = 0;
    boolean hasMore = true;
    boolean loadFailed = false;
    List<SimpleWorks> worksList = new ArrayList<>();

    /**
     * Sends the liked-lyrics request for one page asynchronously. Success and error both end in
     * showPage, and an error counts as a failed load.
     */
    private void loadLyricPage(int page){
        CmdLikeLyricView cmd = new CmdLikeLyricView();
        cmd.req.page = page;
        cmd.sendAsync(CmdLikeLyricView.Res.class, toString())
                .subscribe(new Action1<CmdLikeLyricView.Res>() {
                    @Override
                    public void call(CmdLikeLyricView.Res res) {
                        // Lyric pages come as an array.
                        showPage(res.isSuccess(), res.result == null ? null : res.result.page,
                                res.result == null || res.result.workses == null ? null : Arrays.asList(res.result.workses));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showPage(false, null, null);
                    }
                });
    }

    /**
     * Same flow as loadLyricPage, but for liked compositions, whose workses are passed on directly
     * as a list.
     */
    private void loadComposePage(int page){
        CmdLikeComposeView cmd = new CmdLikeComposeView();
        cmd.req.page = page;
        cmd.sendAsync(CmdLikeComposeView.Res.class, toString())
                .subscribe(new Action1<CmdLikeComposeView.Res>() {
                    @Override
                    public void call(CmdLikeComposeView.Res res) {
                        showPage(res.isSuccess(), res.result == null ? null : res.result.page,
                                res.result == null ? null : res.result.workses);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showPage(false, null, null);
                    }
                });
    }

    /**
     * Shows a loaded page; resultPage is null when the answer had no result.
     */
    private void showPage(boolean success, Integer resultPage, List<SimpleWorks> workses) {
        // A failed load only sets loadFailed. page, hasMore and the current rows stay as they are,
        // so a later loadMore asks for the same next page.
        if (success) {
            loadFailed = false;
            if (resultPage != null) {
                // The page number comes from the response, not from the request. Example: page 1
                // clears the old rows and then adds the new ones, while page 2 appends after them.
                SampleWorksActivity.this.page = resultPage;
                if (SampleWorksActivity.this.page == 1) {
                    worksList.clear();
                }
                // An empty or missing list marks the end. A non-empty page leaves hasMore true, so
                // another page is tried.
                if (workses != null && workses.size() > 0) {
                    worksList.addAll(workses);
                    hasMore = true;
                } else {
                    hasMore = false;
                }
            } else {
                hasMore = false;
            }
        } else {
            loadFailed = true;
        }
        // The view may already be unbound if the response arrives after onDestroy.
        if (mPullRefreshListView != null) {
            mPullRefreshListView.onRefreshComplete();
        }
        adapter.notifyDataSetChanged();
    }

}
