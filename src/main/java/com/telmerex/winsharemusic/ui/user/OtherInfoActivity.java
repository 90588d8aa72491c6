/*
 * Shows another user's profile: a header with their info, then two tabs, a home page and a list of
 * their posts, inside one pull-to-refresh scroll view. The user id comes from the intent's data
 * URI. onNewIntent stores it, loads the profile and selects the home tab; when the id changes, it
 * first drops the paged post state and both tab fragments. Tab clicks add a fragment once per tag
 * and hide the others. The posts fragment writes its list, adapter and empty-state holder back
 * into the activity, and loadMicroposts fills them page by page, with a pull from the end asking
 * for the next page.
 */
package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.Reflect;
import com.telmerex.library.view.ViewHolder;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.adapter.BaseLazyLoadAdapter;
import com.telmerex.winsharemusic.event.DotGoodEvent;
import com.telmerex.winsharemusic.event.UserInfoChangedEvent;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdGetUserData;
import com.telmerex.winsharemusic.network.cmd.CmdMicropostUser;
import com.telmerex.winsharemusic.network.dataType.Micropost;
import com.telmerex.winsharemusic.ui.BaseFragmentActivity;
import com.telmerex.winsharemusic.ui.TabMainActivity;
import com.telmerex.winsharemusic.ui.fragment.BaseFragment;
import com.telmerex.winsharemusic.ui.fragment.MicropostView;
import com.telmerex.winsharemusic.ui.fragment.OtherHomePageFragment;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyListViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.view.FavTabItemView;
import com.telmerex.winsharemusic.view.UserInfoView;
import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class OtherInfoActivity extends BaseFragmentActivity {

    @Bind(R.id.pullToRefreshScrollView)
    PullToRefreshScrollView pullToRefreshScrollView;

    @Bind(R.id.userInfoView)
    UserInfoView userInfoView;
    @Bind(R.id.tabHomePage)
    FavTabItemView tabHomePage;
    @Bind(R.id.tabBBS)
    FavTabItemView tabBBS;

    /**
     * Query parameter of the intent's data URI that carries the user id read in onNewIntent.
     */
    private static final String musicPersonIdKey = "musicpersonId";

    TitleBarHolder titleBarHolder;
    EmptyViewHolder emptyViewHolder;//状态页

    /**
     * Doesn't open this activity: it passes the same arguments on to OtherUserInfoActivity.start.
     */
    public static void start(@NonNull Context context, @NonNull String musicPersonId, String channelId) {
        OtherUserInfoActivity.start(context, musicPersonId, channelId);
    }

    /**
     * Both tabs land here through the binder's listeners. The home tab disables pull-to-refresh
     * and the posts tab enables pulling from the end; either way the scroll view goes back to the
     * top first. A fragment is looked up by its tag and is created, with the current userId as
     * argument, only when none exists, so switching back reuses it.
     */
    @OnClick({R.id.tabHomePage, R.id.tabBBS})
    public void onClick_tab(View view) {
        String tag;
        Class fragmentClass;
        if (view.getId() == R.id.tabHomePage) {
            this.tabHomePage.setSelected(true);
            this.tabBBS.setSelected(false);
            tag = "tabHomePage";
            fragmentClass = OtherHomePageFragment.class;
            scrollView.smoothScrollTo(0, 0);
            pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            this.tabHomePage.setSelected(false);
            this.tabBBS.setSelected(true);
            tag = "tabBBS";
            fragmentClass = OtherInfoActivity.UserSquareFragment.class;
            scrollView.smoothScrollTo(0, 0);
            pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
        if (f == null) {
            if (view.getId() == R.id.tabHomePage) {
                // The home fragment is made by reflection from fragmentClass through its
                // no-argument constructor; the posts fragment is built directly.
                f = (Fragment) Reflect.on(fragmentClass).create().get();
            } else {
                f = new OtherInfoActivity.UserSquareFragment();
            }
            Bundle bundle = new Bundle(1);
            bundle.putString("userId", this.userId);
            f.setArguments(bundle);
            ft.add(R.id.llFragment, f, tag);
        }

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // The selected fragment is left out of this loop, and only it is passed to ft.show
                // afterwards.
                if (fragment != null && fragment != f) {
                    ft.hide(fragment);
                }
            }
        }
        // f is shown whether it was just added or already existed, so a fragment hidden by an
        // earlier switch becomes visible again.
        ft.show(f).commit();
    }

    /**
     * Inner scroll view of pullToRefreshScrollView. onCreate assigns it before onNewIntent makes
     * the first call to onClick_tab, which scrolls it.
     */
    ObservableScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_info);
        ButterKnife.bind(this);
        // Made before onNewIntent runs below, because both resetUserTabs and the posts fragment
        // use this holder.
        emptyListViewHolder = new EmptyListViewHolder(this);

        // The title bar starts fully transparent and fades in as the page scrolls; the left image
        // closes this screen and the right one opens the main tab screen.
        titleBarHolder = new TitleBarHolder(this).setTitleBarAlpha(0)
                .setLeftImage(R.drawable.goback).setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightImage(R.drawable.go_main).setRightImageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TabMainActivity.start(v.getContext());
                    }
                });



        emptyViewHolder = new EmptyViewHolder(this);
        emptyViewHolder.setExternalView(ButterKnife.findById(this, R.id.flContent));
        scrollView = pullToRefreshScrollView.getRefreshableView();
        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Maps the scroll position to an alpha of 0 to 255 over the scrollable range,
                // which is the content height less the visible height; for example, content 2000
                // px, view 1000 px and t = 500 give 500 * 255 / 1000 = 127.
                int offset = (int) (t * 255 * 1.0f / (OtherInfoActivity.this.scrollView.getChildAt(0).getHeight() - OtherInfoActivity.this.scrollView.getHeight()));
                titleBarHolder.setTitleBarAlpha(offset);
            }
        });
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                // On the posts tab a pull asks for the page after currentPage; on the home tab the
                // mode is disabled by onClick_tab.
                if (tabBBS.isSelected()) {
                    loadMicroposts(OtherInfoActivity.this.currentPage + 1);
                }
            }
        });
        // The launch intent takes the same path as later ones, so userId, the profile request and
        // the home tab are all set up in one place.
        onNewIntent(getIntent());
    }

    /**
     * squareAdapter stays null until the posts tab first builds its view, so the event is ignored
     * before then.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(DotGoodEvent event) {
        if (squareAdapter != null) squareAdapter.notifyDataSetChanged();
    }

    String userId;
    SquareAdapter squareAdapter;

    /**
     * When a different user arrives while one is shown, the old user's posts and fragments are
     * cleared before userId changes. On the first call userId is still null, so that step is
     * skipped.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        String newUserId = uri.getQueryParameter(musicPersonIdKey);
        if (userId != null && !userId.equals(newUserId)) {
            resetUserTabs();
        }
        userId = newUserId;
        reloadUserInfo();
        // Selecting the home tab also recreates its fragment when resetUserTabs has removed it.
        onClick_tab(tabHomePage);
    }

    /**
     * Puts post paging back to its start and removes both tab fragments, so that onClick_tab
     * builds new ones carrying the new userId.
     */
    private void resetUserTabs() {
        microposts.clear();
        currentPage = 0;
        hasMore = true;
        loadFailed = false;
        // The old holder's view stays in the removed posts page, so the new page gets a new one.
        emptyListViewHolder.destroy();
        emptyListViewHolder = new EmptyListViewHolder(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (String tag : new String[]{"tabHomePage", "tabBBS"}) {
            Fragment old = getSupportFragmentManager().findFragmentByTag(tag);
            if (old != null) {
                ft.remove(old);
            }
        }
        ft.commit();
        // Runs the removals now, so the findFragmentByTag calls in the onClick_tab that follows
        // find no old fragments and create fresh ones.
        getSupportFragmentManager().executePendingTransactions();
    }

    private void reloadUserInfo() {
        emptyViewHolder.showLoading();
        requestUserData();
    }

    /**
     * The request is tagged with this activity's toString, the same tag onDestroy cancels by. The
     * subscription is also registered with SubscriptionManager under this activity.
     */
    private void requestUserData() {
        Subscription subscription = new CmdGetUserData(userId).sendAsync(CmdGetUserData.Res.class, toString())
                .subscribe(new Action1<CmdGetUserData.Res>() {
                    @Override
                    public void call(CmdGetUserData.Res res) {
                        if (res.isSuccess()) {
                            emptyViewHolder.hide();
                            userInfoView.setData(res.result);
                            // The home fragment may not exist yet, and then its counts are not set
                            // here.
                            OtherHomePageFragment fragment = (OtherHomePageFragment) getSupportFragmentManager().findFragmentByTag("tabHomePage");
                            if(fragment != null){
                                fragment.showCounts(res.result.myWorksCount, res.result.myFavoriteCount);
                            }
                        } else {
                            emptyViewHolder.showError(res.resInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // The literal is the fallback message given to BaseCmd.errorMsg.
                        emptyViewHolder.showError(BaseCmd.errorMsg(OtherInfoActivity.this, throwable, "获取个人信息失败"));
                    }
                });
        SubscriptionManager.getInstance().add(this, subscription);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserInfoChangedEvent event) {
        // Shows the loading state again while the profile is fetched anew.
        reloadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        this.titleBarHolder.destroy();
        this.emptyViewHolder.destroy();
        //取消请求
        OkHttpManager.cancelByTag(this.toString());
    }

    /**
     * Every row is built anew with no recycled view and measured unconstrained, so the cost grows
     * with the number of posts. For example, 3 rows of 120 px with 2 px dividers give 360 + 2 * 2
     * = 364 px.
     */
    private void adjustListViewHeight(ListView listView) {
        //计算listview高度，重新设置
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = (totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1)));
        listView.setLayoutParams(params);
        if (this.pullToRefreshScrollView != null) {//每次数据变化要调整listView与ScrollView的高度关系
            this.pullToRefreshScrollView.requestLayout();
        }
    }

    /**
     * Set by UserSquareFragment.onCreateView; the adapter's notifyDataSetChanged measures this
     * list.
     */
    ListView listView;
    /**
     * Replaced in resetUserTabs and attached to the current posts list by the fragment;
     * loadMicroposts switches it between empty, error and hidden.
     */
    EmptyListViewHolder emptyListViewHolder;

    /**
     * Lists the activity's microposts field, with row layouts and binding taken from one
     * MicropostView. The base adapter learns the data size and error state through getDataCount
     * and hasError.
     */
    public class SquareAdapter extends BaseLazyLoadAdapter {
        private MicropostView micropostView;

        public SquareAdapter(Context mContext) {
            super(mContext);
            micropostView = new MicropostView(mContext);
            micropostView.setUserClickable(true);
        }

        /**
         * Each data change re-measures the list before notifying, so the full-height list inside
         * the scroll view grows as pages arrive.
         */
        @Override
        public void notifyDataSetChanged() {
            adjustListViewHeight(listView);
            super.notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires every value from getItemViewType to lie between 0 and 4 here: 0 is
            // the loading row, and the rest come from MicropostView.getItemType.
            return 5;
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
        public int getItemViewType(int position) {
            int type;
            // The loading row has no post behind it, so it is checked before microposts is
            // indexed.
            if (isLoadingPosition(position)) {
                type = 0;
            } else {
                Micropost info = microposts.get(position);
                type = micropostView.getItemType(info);
            }
            return type;
        }

        private View newView(int type) {
            return micropostView.inflateItemView(type);
        }

        @Override
        protected int getDataCount() {
            return microposts == null ? 0 : microposts.size();
        }

        /**
         * ListView hands back recycled views of the same type, so a reused convertView fits the
         * type being bound. The more and img buttons are hidden on every row after binding.
         */
        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            final Micropost info = microposts.get(position);
            int type = getItemViewType(position);
            if (convertView == null) {
                convertView = newView(type);
            }
            //bindView
            micropostView.bindView(OtherInfoActivity.this, convertView, info, type);

            ImageButton more = ViewHolder.findView(convertView, R.id.more);
            ImageButton img = ViewHolder.findView(convertView, R.id.img);
            img.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        protected void loadMore() {

        }

        @Override
        protected boolean hasMore() {
            return false;
        }

        @Override
        protected boolean hasError() {
            // loadMicroposts sets this on a failed response or a thrown error and clears it on
            // success.
            return loadFailed;
        }
    }

    /**
     * Paging state for the posts tab, shared by loadMicroposts, the posts fragment and the
     * adapter, and reset by resetUserTabs.
     */
    boolean hasMore = true;
    boolean loadFailed = false;
    Boolean loading = false;
    /**
     * Last page number the server returned; 0 means nothing is loaded yet, so the next request is
     * for page 1.
     */
    int currentPage = 0;
    List<Micropost> microposts = new ArrayList<>();

    /**
     * Keeps no list state itself. onCreateView gives the host a fresh adapter for its list and
     * asks for page 1 only when nothing has been loaded, so a recreated view keeps posts already
     * fetched.
     */
    public static class UserSquareFragment extends BaseFragment {

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_user_micropost, container, false);
            // The cast requires this fragment to be hosted by OtherInfoActivity.
            OtherInfoActivity host = (OtherInfoActivity) getHostActivity();
            host.listView = (ListView) rootView.findViewById(R.id.list);
            host.emptyListViewHolder.attachToList(host.listView);
            host.emptyListViewHolder.showLoading();
            host.squareAdapter = host.new SquareAdapter(getHostActivity());
            host.listView.setAdapter(host.squareAdapter);
            if (host.currentPage == 0 || host.microposts.size() == 0) {
                host.loadMicroposts(host.currentPage + 1);
            }
            return rootView;
        }

        @Override
        public void setArguments(Bundle arguments) {
            super.setArguments(arguments);
        }
    }


    /**
     * Page 1 replaces the list, and later pages append to it. A page with no posts sets hasMore
     * false. The empty state appears only when page 1 returns nothing, and a failed later page
     * keeps the posts already shown and only sets loadFailed.
     */
    private void loadMicroposts(final int page) {
        final CmdMicropostUser request = new CmdMicropostUser();
        request.req.page = page;
        request.req.dstUserId = this.userId;
        loading = true;
        request.sendAsync(CmdMicropostUser.Res.class, toString())
                .subscribe(new Action1<CmdMicropostUser.Res>() {
                    @Override
                    public void call(CmdMicropostUser.Res res) {
                        if (res.isSuccess()) {
                            if (page == 1) {
                                microposts.clear();
                            }
                            if (res.result != null) {
                                if (res.result.microposts != null && res.result.microposts.size() > 0) {
                                    hasMore = true;
                                    microposts.addAll(res.result.microposts);
                                } else {
                                    hasMore = false;
                                }
                                // currentPage follows the page the server reports, not the one
                                // requested, so the next pull asks for the page after it.
                                currentPage = res.result.page;
                            } else {
                                hasMore = false;
                            }
                            loadFailed = false;
                            if (page == 1 && microposts.size() == 0) {
                                emptyListViewHolder.showEmpty();
                            } else {
                                emptyListViewHolder.hide();
                            }
                        } else {
                            loadFailed = true;
                            if (page == 1) {
                                emptyListViewHolder.showError(res.resInfo);
                            }
                        }
                        loading = false;
                        // Both outcomes end by redrawing the list, which also re-measures its
                        // height, and by stopping the pull indicator.
                        squareAdapter.notifyDataSetChanged();
                        if (pullToRefreshScrollView != null) {
                            pullToRefreshScrollView.onRefreshComplete();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadFailed = true;
                        loading = false;
                        // Any thrown error shows the network error state, whichever page was asked
                        // for.
                        emptyListViewHolder.showNetworkError();
                        squareAdapter.notifyDataSetChanged();
                        if (pullToRefreshScrollView != null) {
                            pullToRefreshScrollView.onRefreshComplete();
                        }
                    }
                });
    }
}
