/*
 * Shows a paged, pull-to-refresh list of shows. Pulling down asks for page 1, and the lazy-load
 * adapter's loadMore asks for the page after currentPage. Each reply updates the shared show list
 * and the hasMore and loadFailed flags the adapter reads, then redraws the list. A login state
 * change reloads page 1 only when nothing has been loaded yet.
 */
package com.telmerex.winsharemusic.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.adapter.BaseLazyLoadAdapter;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.network.cmd.CmdShowView;
import com.telmerex.winsharemusic.network.dataType.WinshareShow;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ShowViewFragment extends BaseFragment {

    @Bind(R.id.list)
    PullToRefreshListView mPullRefreshListView;

    ShowViewAdapter adapter;
    // listViewItem Data
    static List<WinshareShow> shows = new ArrayList<>();
    private TitleBarHolder titleBar;

    /**
     * hasMore starts true, so the adapter treats more data as available before any page has
     * loaded.
     */
    boolean hasMore = true;
    boolean loadFailed = false;
    /**
     * currentPage 0 means nothing has loaded yet. It is set from the server's reply, not from the
     * requested page.
     */
    int currentPage = 0;

    public  ShowViewFragment(){

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_showciew, container, false);
        ButterKnife.bind(this, view);

        adapter = new ShowViewAdapter(getHostActivity());
        mPullRefreshListView.setAdapter(adapter);

        titleBar = new TitleBarHolder(view).setTitle("演出");
        // 设置下拉模式
        this.mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        this.mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新操作
                loadPage(1);

            }
        });

        return view;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserLoginStateChangedEvent event) {


        // Reloading only when the list is empty keeps already loaded pages from being fetched
        // again on each login change.
        if(shows.size()==0){
            loadPage(1);
        }



    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        titleBar.destroy();
    }

    final void loadPage(final int page) {
        CmdShowView cmdShowView = new CmdShowView();
        cmdShowView.req.page = page;

        cmdShowView.sendAsync(CmdShowView.Res.class, getHostActivity().toString())
                .subscribe(new Action1<CmdShowView.Res>() {
                    @Override
                    public void call(CmdShowView.Res res) {
                        if (res.isSuccess()) {
                            loadFailed = false;
                            if (res.result != null) {
                                // Example: after page 2 has loaded, loadMore asks for page 3. If
                                // page 3 returns no resources, hasMore becomes false and the
                                // earlier items stay.
                                currentPage = res.result.page;

                                // Clearing happens only after a successful page-1 reply, so a
                                // failed refresh leaves the old shows on screen.
                                if (currentPage == 1)
                                    shows.clear();

                                if (res.result.resources != null && res.result.resources.size() > 0) {
                                    shows.addAll(res.result.resources);
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                            } else {
                                hasMore = false;
                            }
                        } else {
                            loadFailed = true;
                            if (!TextUtils.isEmpty(res.resInfo))
                                DialogManager.showToast(getHostActivity(), res.resInfo);
                        }

                        // The null check covers replies that arrive after onDestroyView has
                        // unbound the list view.
                        if (mPullRefreshListView != null)
                            mPullRefreshListView.onRefreshComplete();
                        adapter.notifyDataSetChanged();

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A network error leaves shows and hasMore untouched and only flags the
                        // failure for hasError.
                        loadFailed = true;

                        if (mPullRefreshListView != null)
                            mPullRefreshListView.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    public class ShowViewAdapter extends BaseLazyLoadAdapter {
        WinshareShowView showView;

        public ShowViewAdapter(Context context) {
            super(context);
            showView = new WinshareShowView(context);
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * There are three view types: 0 for the adapter's loading row, 1 for the first show and 2
         * for every later show. This keeps recycled views from mixing between those three kinds.
         */
        @Override
        public int getItemViewType(int position) {
            if (this.isLoadingPosition(position))
                return 0;
            return position == 0 ? 1 : 2;
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position itself, not the show, because getItemView reads rows
            // straight from shows.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        protected int getDataCount() {
            return shows.size();
        }

        @Override
        protected View getItemView(int position, View convertView,
                                   ViewGroup parent) {
            WinshareShow show = shows.get(position);
            if (convertView == null) {
                // A new view is created only when none is recycled, and either way it is rebound
                // to the show at that position.
                convertView = showView.createView(position);
            }
            showView.bindView(convertView, position, show);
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
            // Asks for the page after the last one the server reported, e.g. currentPage 2 asks
            // for page 3.
            loadPage(currentPage + 1);
        }
    }


}
