/*
 * Shows a user's profile page as one list with a fixed header holding the user card and two tabs.
 * The tabs swap the list between a home adapter (uploaded and collected works, three of each) and
 * a square adapter of the user's microposts, which are loaded page by page. onCreate builds the
 * title bar, empty-state holders and header, then hands the intent to onNewIntent. onNewIntent
 * resets all list state, reads the user id and nickname from the intent URI and starts loadData.
 * Loading is chained: user data comes first, and works and collections are fetched only when it
 * succeeds. Every request is tagged with the activity's toString, so onDestroy can cancel them
 * together.
 */
package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.NotProGuard;
import com.telmerex.library.util.PhoneUtil;
import com.telmerex.library.view.ViewHolder;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.adapter.BaseLazyLoadAdapter;
import com.telmerex.winsharemusic.event.DotGoodEvent;
import com.telmerex.winsharemusic.event.UserInfoChangedEvent;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdGetUserData;
import com.telmerex.winsharemusic.network.cmd.CmdMicropostUser;
import com.telmerex.winsharemusic.network.cmd.CmdMusicPersonWorks;
import com.telmerex.winsharemusic.network.cmd.CmdWorksCollectionList;
import com.telmerex.winsharemusic.network.dataType.Micropost;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.player.NowPlayingActivity.WordActivity;
import com.telmerex.winsharemusic.ui.BaseFragmentActivity;
import com.telmerex.winsharemusic.ui.PlayListView.SongPlayListsActivity;
import com.telmerex.winsharemusic.ui.TabMainActivity;
import com.telmerex.winsharemusic.ui.fragment.MicropostView;
import com.telmerex.winsharemusic.ui.user.works.WriteLyricActivity;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyListViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.util.DefRoundCorner;
import com.telmerex.winsharemusic.util.GlideRoundTransform;
import com.telmerex.winsharemusic.util.ImageSize;
import com.telmerex.winsharemusic.view.CustomWorksBottomDialog;
import com.telmerex.winsharemusic.view.FavTabItemView;
import com.telmerex.winsharemusic.view.InfoLineView;
import com.telmerex.winsharemusic.view.UserInfoView;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class OtherUserInfoActivity extends BaseFragmentActivity {
    /** musicpersonId */
    private static final String USER_ID_KEY = "musicpersonId";
    public static final String NICK_NAME_KEY = "nickName";
    @Bind(R.id.listView)
    ListView listView;

    /**
     * Opens this page for the given user; onNewIntent later reads both values as query parameters
     * of the intent's data URI.
     */
    public static void start(@NonNull Context context, @NonNull String musicPersonId, String nickName) {
        HashMap<String, String> extras = new HashMap<String, String>(2);
        extras.put(USER_ID_KEY, musicPersonId);
        extras.put(NICK_NAME_KEY, nickName);
        AppLinksManager.openActivity(context, OtherUserInfoActivity.class, extras);
    }

    /**
     * One home-tab section: type picks the title and click target in HomeAdapter (0 uploaded
     * works, 1 collections, 2 playlists), and works is null until loaded, then holds at most three
     * entries.
     */
    public class HomePageData{
        public int type;
        public List<SimpleWorks> works;
    }

    UserInfoView userInfoView;
    FavTabItemView tabHomePage;
    FavTabItemView tabBbs;
    View headerView;
    /**
     * Counts shown in the home section titles, filled from the user data response.
     */
    int myWorksCount;
    int myFavoriteCount;
    HomeAdapter homeAdapter;
    SquareAdapter squareAdapter;
    EmptyViewHolder emptyViewHolder;
    EmptyListViewHolder emptyListHolder;
    TitleBarHolder titleBar;
    String musicPersonId;
    /**
     * Paging state for the micropost list, read by SquareAdapter; page is the last page number the
     * server reported, so the next request asks for page + 1.
     */
    boolean hasMore = true;
    boolean hasError = false;
    int page = 0;
    /**
     * True when the viewed id equals the signed-in user's id; it changes what work rows show and
     * which lyric screen opens.
     */
    Boolean isOwner = false;
    private Boolean initialized = true;
    List<Micropost> microposts = new ArrayList<>();
    List<HomePageData> homePages=new ArrayList<>();
    public String nickName;
    /**
     * Header height in pixels, used as the scroll distance over which the title bar fades in.
     */
    int headerHeight=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_info);
        ButterKnife.bind(this);
        // Height that ImageSize reports for the header background scaled to the screen width; the
        // fade in onScroll divides by it.
        ImageSize.Size imageSize = ImageSize.getSizeWithWidth(this, R.drawable.user_info_not_music_bg, PhoneUtil.getScreenWidth((Context) this));
        headerHeight = imageSize.height;
        emptyListHolder =new EmptyListViewHolder(this);
        // The bar starts fully transparent over the header and is made more opaque as the list
        // scrolls.
        titleBar = new TitleBarHolder(this)
                .setTitleBarAlpha(0)
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setRightImage(R.drawable.go_main)
                .setRightImageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TabMainActivity.start(view.getContext());
                    }
                });
        // Only onScroll does work: it recomputes the title bar alpha from the scroll offset on
        // every scroll callback.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // title bar fades in while the header scrolls away, fully opaque past it
                int alpha = 255;
                // Worked example: headerHeight 600 and offset 150 give alpha 150*255/600 = 63;
                // once any row past position 0 is first, alpha stays 255, and a zero headerHeight
                // leaves the bar transparent instead of dividing by zero.
                if (firstVisibleItem == 0) {
                    int offset = getScrollOffset();
                    if (headerHeight > 0) {
                        if(offset>headerHeight)alpha=255;
                        else alpha = (int) (offset * 255 * 1.0f / headerHeight);
                    } else {
                        alpha = 0;
                    }
                }
                titleBar.setTitleBarAlpha(alpha);
            }
        });
        emptyViewHolder = new EmptyViewHolder(this);
        emptyViewHolder.setExternalView(ButterKnife.findById(this, R.id.listView));
        // The retry target is named by a string, so renaming loadData means changing this argument
        // too.
        emptyViewHolder.setRetryTarget(this, "loadData");
        // Inflated once and reused; onNewIntent attaches it to the list each time it runs.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_head_other_user_info, null);
        // All per-user setup lives in onNewIntent, so a later intent delivered to this activity
        // rebuilds the page the same way.
        onNewIntent(getIntent());
    }

    /**
     * Distance the list content has scrolled: how far the first child's top sits above the list,
     * plus what measureListHeight returns for the rows before the first visible position. Returns
     * 0 before any child is laid out.
     */
    public int getScrollOffset(){
        int offset = 0;
        View firstView = listView.getChildAt(0);
        if (firstView != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            offset = -firstView.getTop() + measureListHeight(listView, firstVisiblePosition);
        }
        return offset;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(DotGoodEvent e){
        // Only redraws the micropost rows already loaded; nothing is fetched again.
        if(squareAdapter!=null){
            squareAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 显示作品列表
     */
    public void addWorksItems(LinearLayout parent, final List<SimpleWorks> works_list) {
        parent.removeAllViews();
        if (works_list==null||works_list.size() == 0) return;
        for (final SimpleWorks w : works_list) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_works_list_item, null);
            ImageView logoImage = ViewHolder.findView(view, R.id.imgIcon);
            TextView txtDescribe = ViewHolder.findView(view, R.id.txtDescribe);
            TextView txtName = ViewHolder.findView(view, R.id.txtName);
            View imgMenu = ViewHolder.findView(view, R.id.imgMenu);
            ImageSize.setViewSizeFromDrawable(R.drawable.default_icon, logoImage);
            Context context = logoImage.getContext();
            Glide.with(context).load(w.logo).placeholder(DefRoundCorner.getRoundCornerDrawable(context, R.drawable.default_icon, 4)).transform(new GlideRoundTransform(context)).into(logoImage);
            txtName.setText(w.name);
            // The owner sees upload date and status; other viewers see the author name.
            if (isOwner) {
                txtDescribe.setText( String.format("%s上传 %s", w.createDate,w.getStatusName()));
            } else {
                txtDescribe.setText(w.authorName);
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Lyric works open the lyric editor for the owner and WordActivity for anyone
                    // else; any other work starts playback of the whole shown list, beginning at
                    // this work.
                    if ("Lyric".equals(w.type)) {
                        if (isOwner)
                            WriteLyricActivity.start(v.getContext(), w, false);
                        else
                            WordActivity.start(v.getContext(), w);
                    }else {
                        WinsharemusicApplication application = (WinsharemusicApplication) v.getContext().getApplicationContext();
                        application.getPlaybackKickstarter().playWorksQueue(v.getContext(), works_list, w, true);
                    }

                }
            });
            imgMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    CustomWorksBottomDialog.showWorksMenu(OtherUserInfoActivity.this,w);
                }
            });
            parent.addView(view);
        }
    }

    /**
     * Home tab adapter: one row per homePages entry, each a title line followed by up to three
     * work rows.
     */
    public class HomeAdapter extends BaseAdapter{

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return homePages.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
        @Override
        public int getItemViewType(int position) {
            return homePages.get(position).type;
        }

        private View createItemView(int type) {
            View view = null;
            if (type == 0) {
                view = LayoutInflater.from(OtherUserInfoActivity.this).inflate(R.layout.item_userinfo_title, null);
            } else if (type == 1) {
                view = LayoutInflater.from(OtherUserInfoActivity.this).inflate(R.layout.item_userinfo_title, null);
            } else if (type == 2) {
                view = LayoutInflater.from(OtherUserInfoActivity.this).inflate(R.layout.item_songplaylist, null);
            }
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view is inflated only when convertView is absent; the title, click target and work
            // rows are rebound on every call.
            final int type = getItemViewType(position);
            View view = convertView;
            if(view == null) {
                view = createItemView(type);
            }
            InfoLineView ilv = (InfoLineView) view.findViewById(R.id.ilv);
            LinearLayout pa = (LinearLayout) view.findViewById(R.id.content);
            // Titles show the counts from the user data response, and each title opens the full
            // list for this user.
            if (type == 0) {
                ilv.setTitle(String.format("上传的作品(%d首)", myWorksCount));
                ilv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WorksListActivity.start(OtherUserInfoActivity.this, musicPersonId);
                    }
                });
            } else if (type == 1) {
                ilv.setTitle(String.format("收藏的作品(%d首)", myFavoriteCount));
                ilv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FavActivity.start(OtherUserInfoActivity.this, musicPersonId);
                    }
                });
            }else if(type == 2){
                ilv.setTitle(String.format("歌单(%d首)",myFavoriteCount));
                ilv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SongPlayListsActivity.openUserPlaylists(OtherUserInfoActivity.this, musicPersonId,nickName);
                    }
                });
            }

            // Works that are still null (not yet loaded) yield an empty section.
            addWorksItems(pa,homePages.get(position).works);

            return view;
        }
    }
    /**
     * Square tab adapter over microposts; BaseLazyLoadAdapter drives paging through hasMore,
     * hasError and loadMore.
     */
    public class SquareAdapter extends BaseLazyLoadAdapter {


        /**
         * One MicropostView inflates and binds every row, so row layouts and view types come from
         * it.
         */
        private MicropostView micropostView;

        public SquareAdapter(Context context) {
            super(context);
            micropostView = new MicropostView(context);
            micropostView.setUserClickable(false);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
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
            // The loading row is checked first and gets type 0, because that position has no
            // micropost to index.
            if(isLoadingPosition(position)) return 0;
            final Micropost micropost = microposts.get(position);
            return micropostView.getItemType(micropost);
        }

        private View createItemView(int type) {
            return micropostView.inflateItemView(type);
        }

        @Override
        protected int getDataCount() {
            return microposts == null ? 0 : microposts.size();
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            final Micropost micropost = microposts.get(position);

            final int type = getItemViewType(position);
            View view = convertView;
            if(view == null) {
                view = createItemView(type);
            }
            micropostView.bindView(OtherUserInfoActivity.this, view, micropost, type);
            final ImageButton btnMore = ViewHolder.findView(view, R.id.more);
            ImageButton btnSelect = ViewHolder.findView(view, R.id.img);
            // The more button and the select radio are hidden on this page.
            btnSelect.setVisibility(View.GONE);
            btnMore.setVisibility(View.GONE);
            return view;
        }

        @Override
        protected boolean hasMore() {
            return hasMore;
        }

        @Override
        protected boolean hasError() {
            return hasError;
        }

        @Override
        protected void loadMore() {
            // The first call requests page 1, since page starts at 0; later calls ask for the page
            // after the last one the server returned.
            loadMicroposts(page+1);
        }
    }

    /**
     * Swaps the list's adapter rather than its data, keeping the header in place, and marks the
     * selected tab; the load callbacks check tabHomePage.isSelected before refreshing HomeAdapter.
     */
    public void switchTab(boolean isHomePage){
        if(isHomePage){
            tabHomePage.setSelected(true);
            tabBbs.setSelected(false);
            listView.setAdapter(homeAdapter);
            homeAdapter.notifyDataSetChanged();
        }else{
            tabHomePage.setSelected(false);
            tabBbs.setSelected(true);
            listView.setAdapter(squareAdapter);
            squareAdapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clears both data lists and the paging flags so a new user never shows the previous
        // user's rows.
        homePages.clear();
        microposts.clear();
        page = 0;
        hasMore = true;
        hasError = false;
        // Removing before adding keeps a single header when onNewIntent runs again; the header is
        // attached before switchTab sets an adapter.
        listView.removeHeaderView(headerView);
        listView.addHeaderView(headerView);
        userInfoView=(UserInfoView)headerView.findViewById(R.id.userInfoView);
        userInfoView.setCanChangeBackgroud(false);
        tabHomePage=(FavTabItemView)headerView.findViewById(R.id.tabHomePage);
        tabHomePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(true);
            }
        });
        tabBbs=(FavTabItemView)headerView.findViewById(R.id.tabBBS);
        tabBbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(false);
            }
        });
        Uri uri = intent.getData();
        // Both values come from the data URI, so the intent must carry one with musicpersonId set.
        musicPersonId = uri.getQueryParameter(USER_ID_KEY);
        nickName=uri.getQueryParameter(NICK_NAME_KEY);
        isOwner=false;
        if (musicPersonId.equals(UserManager.getUserId())){
            isOwner=true;
        }
        // New adapters are created over the lists just cleared.
        homeAdapter=new HomeAdapter();
        squareAdapter = new SquareAdapter(this);
        {
            // Section order is fixed: index 0 holds uploaded works and index 1 holds collections,
            // matching the indices the two load methods write to.
            HomePageData homePageData =new HomePageData();
            homePageData.type=0;
            homePages.add(homePageData);
        }
        {
            HomePageData homePageData =new HomePageData();
            homePageData.type=1;
            homePages.add(homePageData);
        }
        // switchTab(true) makes the home tab the starting view.
        loadData();
        switchTab(true);
    }

    final void loadMusicPersonWorks() {
        // Fetches the user's works and keeps the first three in section 0, moving to the main
        // thread before touching the adapter. Neither a failed response nor a thrown error changes
        // the section.
        CmdMusicPersonWorks cmd = new CmdMusicPersonWorks(musicPersonId,1);
        Subscription subscription = cmd.sendAsync(CmdMusicPersonWorks.Res.class, this.toString())
                .subscribe(new Action1<CmdMusicPersonWorks.Res>() {

                    @Override
                    public void call(CmdMusicPersonWorks.Res res) {
                        if (res.isSuccess()) {
                            // take(3) keeps the first three works, and toList delivers them as one
                            // list.
                            Observable.from(res.result.workses)
                                    .take(3)
                                    .toList()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<List<SimpleWorks>>() {
                                        @Override
                                        public void call(List<SimpleWorks> r) {
                                            HomePageData data= homePages.get(0);
                                            data.works=r;
                                            if(tabHomePage.isSelected())homeAdapter.notifyDataSetChanged();

                                        }
                                    });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                    }
                });
        SubscriptionManager.getInstance().add(this, subscription);
    }

    /**
     * Same flow as loadMusicPersonWorks, writing the first three collected works into section 1.
     */
    final void loadCollectionList() {
        CmdWorksCollectionList cmd = new CmdWorksCollectionList(musicPersonId);
        Subscription subscription = cmd.sendAsync(CmdWorksCollectionList.Res.class, this.toString())
                .subscribe(new Action1<CmdWorksCollectionList.Res>() {

                    @Override
                    public void call(CmdWorksCollectionList.Res res) {
                        if (res.isSuccess()) {
                            Observable.from(res.result.collections)
                                    .take(3)
                                    .toList()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<List<SimpleWorks>>() {
                                        @Override
                                        public void call(List<SimpleWorks> r) {
                                            HomePageData data= homePages.get(1);
                                            data.works=r;
                                            if(tabHomePage.isSelected())homeAdapter.notifyDataSetChanged();
                                        }
                                    });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                    }
                });
        SubscriptionManager.getInstance().add(this, subscription);
    }

    @NotProGuard
    private void loadData() {
        titleBar.setTitleBarAlpha(0);
        emptyViewHolder.showLoading();
        loadUserData();
    }

    private void loadUserData() {
        CmdGetUserData cmd = new CmdGetUserData(musicPersonId);
        Subscription subscription = cmd.sendAsync(CmdGetUserData.Res.class, this.toString())
                .subscribe(new Action1<CmdGetUserData.Res>() {

                    @Override
                    public void call(CmdGetUserData.Res res) {
                        // Success hides the loading view, fills the header and counts, then starts
                        // the works and collection loads; neither starts when user data fails.
                        if (res.isSuccess()) {
                            titleBar.setTitleBarAlpha(0);
                            emptyViewHolder.hide();
                            userInfoView.setData(res.result);
                            myWorksCount = res.result.myWorksCount;
                            myFavoriteCount = res.result.myFavoriteCount;
                            if(tabHomePage.isSelected())homeAdapter.notifyDataSetChanged();
                            loadMusicPersonWorks();
                            loadCollectionList();
                        } else {
                            // On failure the title bar is made fully opaque over the error view.
                            titleBar.setTitleBarAlpha(255);
                            emptyViewHolder.showError(res.resInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                        titleBar.setTitleBarAlpha(255);
                        emptyViewHolder.showError(BaseCmd.errorMsg(OtherUserInfoActivity.this, e, "获取个人信息失败"));
                    }
                });
        SubscriptionManager.getInstance().add(this, subscription);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserInfoChangedEvent e) {
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears listView; cancelling by toString stops every request tagged with that
        // same string in sendAsync.
        ButterKnife.unbind(this);
        titleBar.destroy();
        emptyViewHolder.destroy();
        OkHttpManager.cancelByTag(toString());
    }

    /**
     * 计算出ListView高度
     */
    public static int measureListHeight(ListView listView, int showNum) {
        int totalHeight = 0;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            for (int i = 0; i < listAdapter.getCount() && i < showNum; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += listItem.getMeasuredHeight();
            }
            if (listAdapter.getCount() > 0) {
                totalHeight += (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            }
        }
        return totalHeight;
    }


    /**
     * Requests one page of the user's microposts; page 1 replaces the list, and later pages append
     * to it.
     */
    private void loadMicroposts(final int page) {
        CmdMicropostUser cmd = new CmdMicropostUser();
        cmd.req.page = page;
        cmd.req.dstUserId = musicPersonId;

        cmd.sendAsync(CmdMicropostUser.Res.class, this.toString())
                .subscribe(new Action1<CmdMicropostUser.Res>() {

                    @Override
                    public void call(CmdMicropostUser.Res res) {
                        if (res.isSuccess()) {
                            if (page == 1) {
                                microposts.clear();
                            }
                            if (res.result != null) {
                                if (res.result.microposts != null && res.result.microposts.size() > 0) {
                                    // A non-empty batch allows another request; an empty batch or
                                    // a missing result ends paging.
                                    hasMore = true;
                                    microposts.addAll(res.result.microposts);
                                } else {
                                    hasMore = false;
                                }
                                // Stores the server's page number, which loadMore adds one to.
                                OtherUserInfoActivity.this.page = res.result.page;
                            } else {
                                hasMore = false;
                            }
                            hasError = false;
                            // The empty view appears only when the first page brings nothing.
                            if (page == 1 && microposts.size() == 0) {
                                emptyListHolder.showEmpty();
                            } else {
                                emptyListHolder.hide();
                            }
                        } else {
                            hasError = true;
                        }
                        // Refreshes on every outcome so the adapter re-reads hasMore and hasError.
                        squareAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // A thrown error marks the list as failed and shows the network error
                        // view.
                        hasError = true;
                        emptyListHolder.showNetworkError();
                        squareAdapter.notifyDataSetChanged();
                    }
                });
    }
}
