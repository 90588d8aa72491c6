/*
 * Shows a playlist detail screen in one of three modes, chosen by the "type" query parameter: a
 * personal playlist handed over through the static currentPlaylist, a label (category) listing, or
 * a playlist known only by id. The static start methods put their values into a string map for
 * AppLinksManager.openActivity, and onNewIntent reads them back from the intent's data URI query.
 * The song ListView carries two header views (cover and description, then a button bar) and an
 * empty-state footer. Its lazy-load adapter calls refresh, which pages through
 * CmdCategoryMusicView or CmdPlayListView and appends the songs to works. The @Subscribe handlers,
 * all on the main thread, keep the header, song list and counts in step with changes posted on the
 * EventBus.
 */
package com.telmerex.winsharemusic.ui.PlayListView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telmerex.library.util.NotProGuard;
import com.telmerex.library.util.PhoneUtil;
import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.Constant;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.RoundBitampTransformation;
import com.telmerex.winsharemusic.adapter.BaseLazyLoadAdapter;
import com.telmerex.winsharemusic.event.ChangedPlaylistCommentNum;
import com.telmerex.winsharemusic.event.ChangedPlaylistEvent;
import com.telmerex.winsharemusic.event.ChangedPlaylistSongEvent;
import com.telmerex.winsharemusic.event.SongOrderEvent;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdCategoryMusicView;
import com.telmerex.winsharemusic.network.cmd.CmdPlayListDel;
import com.telmerex.winsharemusic.network.cmd.CmdPlayListDotGood;
import com.telmerex.winsharemusic.network.cmd.CmdPlayListView;
import com.telmerex.winsharemusic.network.dataType.PlaylistInfo;
import com.telmerex.winsharemusic.network.dataType.Resource;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.ui.BaseMusicActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.sampleworks.SampleWorksViewHolder;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.ui.works.WorksCommentActivity;
import com.telmerex.winsharemusic.view.CustomWorksBottomDialog;
import com.telmerex.winsharemusic.view.ExpandableTextView;
import com.telmerex.winsharemusic.view.ObservableListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * 歌单列表详情页：
 * 1.点击切换的歌单列表页(普通歌单及官方精选歌单)
 * 2.个人歌单列表页
 */
public class PlayListViewActivity extends BaseMusicActivity {
    /**
     * Keys are shared by both ends: the static starters use them as map keys, and onNewIntent
     * reads the same names as URI query parameters.
     */
    public static final String EXTRA_PLAYLIST_TITLE = "PLAYLIST_TITLE";
    public static final String EXTRA_PLAYLIST_DESC = "PLAYLIST_DEC";
    public static final String EXTRA_PLAYLIST_LOGO = "PLAYLIST_LOGO";
    public static final String EXTRA_PLAYLIST_ID = "playlistId";
    public static final String EXTRA_PARENT_ID = "parentId";
    public static final String EXTRA_LABEL = "label";
    public static final String EXTRA_USER_ID = "userid";
    public static final String EXTRA_TYPE = "type";

    /**
     * Static, so one instance can hand a PlaylistInfo object to the next without serializing it. A
     * newer instance overwrites it, which is why onResume puts this instance's own copy back.
     */
    public static PlaylistInfo currentPlaylist;
    /**
     * Only the type and the author id travel as parameters. onNewIntent takes the id, name and
     * description from currentPlaylist, so it must be set first, as done here.
     */
    public static void startWithPlaylist(Context context, PlaylistInfo playlistInfo) {
        HashMap<String, String> param = new HashMap<>(2);
        currentPlaylist = playlistInfo;
        param.put(EXTRA_TYPE, String.valueOf(TYPE_PLAYlIST));
        param.put(EXTRA_USER_ID,playlistInfo.authorId);
        AppLinksManager.openActivity(context, PlayListViewActivity.class, param);
    }

    /**
     * The label is also used as the title, because label mode has no other name to show.
     */
    public static void startWithLabel(Context context, String labelName) {
        HashMap<String, String> param = new HashMap<>(3);
        param.put(EXTRA_TYPE, String.valueOf(TYPE_LABEL));
        param.put(EXTRA_LABEL, labelName);
        param.put(EXTRA_PLAYLIST_TITLE, labelName);
        AppLinksManager.openActivity(context, PlayListViewActivity.class, param);
    }

    public static void startWithResource(Context context, Resource res) {
        String title = res.title;
        String desc = res.desc;
        String parentId = res.parentId;
        String playlistId = res.id;
        startWithDetails(context, title, desc, parentId, playlistId);
    }

    /**
     * An empty parentId becomes "0". currentPlaylist is not touched here, because onNewIntent
     * builds a fresh PlaylistInfo for TYPE_PLAYLIST_ID anyway.
     */
    public static void startWithId(Context context,String playlistId, String parentId){
        HashMap<String, String> param = new HashMap<>(3);
        if(!TextUtils.isEmpty(playlistId)){
            param.put(EXTRA_PLAYLIST_ID,playlistId);
        }
        if(TextUtils.isEmpty(parentId)){
            param.put(EXTRA_PARENT_ID,"0");
        }else{
            param.put(EXTRA_PARENT_ID,parentId);
        }
        param.put(EXTRA_TYPE, String.valueOf(TYPE_PLAYLIST_ID));
        AppLinksManager.openActivity(context, PlayListViewActivity.class, param);
    }

    /**
     * Only non-empty values go into the map. A missing key reads back as null from
     * getQueryParameter, and updateHeader then hides the description.
     */
    public static void startWithDetails(Context context, String title,
                                        String desc, String parentId,
                                        String playlistId) {
        HashMap<String, String> param = new HashMap<>(5);
        if(!TextUtils.isEmpty(title)){
            param.put(EXTRA_PLAYLIST_TITLE, title);
        }
        if(!TextUtils.isEmpty(desc)){
            param.put(EXTRA_PLAYLIST_DESC, desc);
        }
        if(!TextUtils.isEmpty(playlistId)){
            param.put(EXTRA_PLAYLIST_ID, playlistId);
        }
        if (TextUtils.isEmpty(parentId)) {
            param.put(EXTRA_PARENT_ID, "0");
        }else {
           param.put(EXTRA_PARENT_ID, parentId);
        }
        // The shared object is reset here so fields from a previously opened playlist do not carry
        // over into id mode.
        currentPlaylist = new PlaylistInfo();
        param.put(EXTRA_TYPE, String.valueOf(TYPE_PLAYLIST_ID));
        AppLinksManager.openActivity(context, PlayListViewActivity.class, param);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserLoginStateChangedEvent ev) {
        // Returns on logout (null user) and when the same user logs in again. Any other user
        // switch closes a personal-playlist screen, whose owner-only controls were set up for the
        // previous user.
        if (ev.user == null || ev.user.userId.equals(userId)) {
            return;
        }
        if(viewType == TYPE_PLAYlIST){
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(ChangedPlaylistEvent ev) {
        if(viewType == TYPE_LABEL){
            return;
        }
        // Only type 2 events for the playlist on screen count. In personal mode the descriptive
        // fields are copied; in id mode only the like and comment counts are. likePlaylist posts
        // this type, so a like made here also passes through this handler.
        if (ev.type == 2 && !TextUtils.isEmpty(playlistId)
                && playlistId.equals(ev.playlist.playlistId)) {
            if(viewType == TYPE_PLAYlIST){
                currentPlaylist.name = ev.playlist.name;
                currentPlaylist.desc = ev.playlist.desc;
                currentPlaylist.icon = ev.playlist.icon;
                currentPlaylist.logo = ev.playlist.logo;
                currentPlaylist.authorId = ev.playlist.authorId;
                currentPlaylist.author = ev.playlist.author;
                currentPlaylist.authorHeadImage = ev.playlist.authorHeadImage;
            }else if(viewType == TYPE_PLAYLIST_ID) {
                currentPlaylist.dotGood = ev.playlist.dotGood;
                currentPlaylist.commentTotal = ev.playlist.commentTotal;
            }
            // update=true leaves the user-type label as the first page load set it.
            updateHeader(currentPlaylist.name,currentPlaylist .desc,currentPlaylist.logo,null,true);

        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(ChangedPlaylistCommentNum ev) {
        if(viewType== TYPE_LABEL && currentPlaylist != null){
            return;
        }
        // commentTotal is read each time the more menu is opened, because that dialog is rebuilt
        // on every tap.
        if(currentPlaylist !=null && currentPlaylist.playlistId.equals(ev.playlistId) ){
            currentPlaylist.commentTotal = ev.commentNum ;
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(SongOrderEvent ev) {
        // In personal mode playlistId is taken from currentPlaylist in onNewIntent, so it is
        // non-null when this comparison runs.
        if (viewType != TYPE_PLAYlIST || !playlistId.equals(ev.orderId)) {
            return;
        }
        // A reorder replaces the whole list with the event's order instead of moving single rows.
        works.clear();
        works.addAll(ev.songs);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(ChangedPlaylistSongEvent ev) {
        if(viewType != TYPE_PLAYlIST){
            return;
        }
        if (currentPlaylist == null) {
            return;
        }
        if (ev.playlist == null || !currentPlaylist.playlistId.equals(ev.playlist.playlistId)) {
            return;
        }
        // Type 0 means a full reload: page 0 makes loadPlaylist ask for page 1, and a page-1
        // response clears works before refilling it. Any other type carries a comma-separated list
        // of work ids to remove.
        if (ev.type == 0) {
            page = 0;
            loadPlaylist();
        } else {
            String worksId[] = StringUtil.splitIgnoringEmpty(ev.json, ",");
            if (worksId != null) {
                for (String s : worksId) {
                    // The break stops the scan right after a removal, so the for-each does not go
                    // on over a list it has just changed. It also means each id removes at most
                    // one matching entry.
                    for (SimpleWorks work : works) {
                        if (work.worksId.equals(s)) {
                            works.remove(work);
                            break;
                        }
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Once the last song is gone, the footer is resized to fill the space below the
                // header and the empty state is shown.
                if (works.size() == 0) {
                    updateEmptyHeight();
                    emptyHolder.showEmpty();
                }
            }
        }
        showSongCount(works.size());
    }

    /**
     * The activity layout holds a pinned copy of the button bar (btnlay with num, addsongs and
     * play). The list header holds an inline copy inflated in onCreate. Both copies are kept in
     * step.
     */
    @Bind(R.id.num)
    TextView num;
    @Bind(R.id.addsongs)
    TextView addsongs;
    @Bind(R.id.btnlay)
    View btnlay;
    @Bind(R.id.list)
    ObservableListView list;

    public Context context;

    TitleBarHolder titleBar;
    View headView;
    View buttonBar;
    EmptyViewHolder emptyHolder;

    String title,desc,logo;
    TextView extraText, headNum, headAddSongs, headPlay;
    View dataLayout;
    TextView authorName, userType;
    ImageView authorHead;
    ImageView titleBackground;
    View emptyView;

    /**
     * page holds the last page number the server returned, with 0 meaning nothing has been loaded
     * yet. Each request asks for page + 1. screenWidth sizes the cover and scales its bitmap.
     */
    int page = 0,screenWidth;
    /**
     * The adapter reads these two flags through hasMore() and hasError(). hasMore starts true so
     * the first load can happen.
     */
    boolean hasMore = true, loadError = false;
    SimpleWorksAdapter adapter;
    List<SimpleWorks> works = new ArrayList<>();

    /**
     * Compared with UserManager.getUserId() to decide whether owner-only actions and add-song
     * buttons appear.
     */
    public String ownerUserId;
    private ExpandableTextView descView;
    /**
     * This instance's own PlaylistInfo, which onResume copies back into the shared static.
     */
    private PlaylistInfo playlist;
    private String playlistId, parentId, label;
    /**
     * Holds one of the TYPE_ constants below and is set in onNewIntent before any handler or load
     * reads it.
     */
    int viewType = 0;
    private LayoutInflater inflater;
    public static final int TYPE_PLAYlIST = 0;
    public static final int TYPE_LABEL = 1;
    public static final int TYPE_PLAYLIST_ID = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlistview);
        ButterKnife.bind(this);
        context=this;

        titleBar = new TitleBarHolder(this);
        inflater=LayoutInflater.from(this);

        //返回按钮
        titleBar.setLeftImage(R.drawable.goback).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //歌单列表头
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent. titleBackground's parameters are later cast to
        // RelativeLayout.LayoutParams, which relies on its parent inside this header being a
        // RelativeLayout.
        headView = inflater.inflate(R.layout.item_playlist_head, null);
        titleBackground = (ImageView) headView.findViewById(R.id.titlebg);
        descView = (ExpandableTextView) headView.findViewById(R.id.expand_text_view);
        authorName = (TextView) headView.findViewById(R.id.author);
        userType = (TextView) headView.findViewById(R.id.usertype);
        authorHead = (ImageView) headView.findViewById(R.id.authorHead);
        dataLayout = headView.findViewById(R.id.datalay);

        //歌单列表头按钮 布局
        buttonBar = inflater.inflate(R.layout.item_playlist_btn, null);
        emptyView = inflater.inflate(R.layout.view_empty_view, null);
        emptyHolder = new EmptyViewHolder(emptyView);
        emptyHolder.emptyView.setBackgroundColor(getResources().getColor(R.color.white));
        // The footer stays hidden until a load finishes with no songs. setRetryTarget names
        // refresh as a string, so renaming that method would break retry.
        emptyHolder.hide();
        emptyHolder.setRetryTarget(this, "refresh");

        headNum = (TextView) buttonBar.findViewById(R.id.headnum);
        headPlay = (TextView) buttonBar.findViewById(R.id.headplay);
        headAddSongs = (TextView) buttonBar.findViewById(R.id.addsongs);

        headPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMusic();
            }
        });

        headAddSongs.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                addSongs();
            }
        });

        //设置图片大小
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams titlebgLp = (RelativeLayout.LayoutParams) titleBackground.getLayoutParams();
        titlebgLp.width = screenWidth;
        // The cover is 16/27 of the screen width, and integer math multiplies first: 1080 px wide
        // gives 1080*16 = 17280, /27 = 640 px. computeHeaderHeight uses the same formula.
        titlebgLp.height = screenWidth*16/27;

        //处理列表
        list.addHeaderView(headView);
        list.addHeaderView(buttonBar);
        list.addFooterView(emptyView);
        adapter = new SimpleWorksAdapter(context);
        list.setAdapter(adapter);

        // The pinned bar starts hidden while the inline bar is on screen.
        btnlay.setVisibility(View.INVISIBLE);
        list.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the inline bar's top is at or below the list's top edge, the inline bar
                // shows. Once it scrolls above, the pinned copy takes over and the inline bar is
                // set to GONE.
                if(buttonBar.getTop()>=0){
                    buttonBar.setVisibility(View.VISIBLE);
                    btnlay.setVisibility(View.INVISIBLE);
                }else{
                    btnlay.setVisibility(View.VISIBLE);
                    buttonBar.setVisibility(View.GONE);

                }
            }
        });

        // The launch intent goes through the same parsing as later intents. No load is started
        // here: songs first arrive when the adapter calls loadMore, which calls refresh.
        onNewIntent(getIntent());
    }


    /**
     * Reached both from the pinned bar's play button and from headPlay. It starts from the first
     * loaded song and does nothing when the list is empty.
     */
    @OnClick(R.id.play)
    public void playMusic() {
        if (works.size() > 0) {
            playWork(works.get(0));
        }
    }

    @OnClick(R.id.addsongs)
    public void addSongs() {
        // Passes the current playlist id and the songs loaded so far to the add screen.
        AddToPlaylistActivity.launch(context, playlistId, works);
    }

    private void playWork(SimpleWorks work){
        // Queues every loaded song and starts at the given one, so playback can move on through
        // the rest of the list.
        app.getPlaybackKickstarter().playWorksQueue(PlayListViewActivity.this, works, work, true);
    }

    private void likePlaylist(final String playlistId){
        CmdPlayListDotGood cmd = new CmdPlayListDotGood();
        cmd.req.playlistId = playlistId;
        // The response callback first checks the activity field and does nothing when it is null.
        // Server messages are shown as a toast, and errors in the second callback are dropped
        // silently.
        cmd.sendAsync(CmdPlayListDotGood.Res.class, toString())
                .subscribe(new Action1<CmdPlayListDotGood.Res>() {
                    @Override
                    public void call(CmdPlayListDotGood.Res res) {
                        if(activity == null){
                            return;
                        }
                        if(!TextUtils.isEmpty(res.resInfo)){
                            DialogManager.showToast(activity, res.resInfo);
                        }
                        // The like count is written into the shared object at once, and the event
                        // then drives the header refresh through onEvent(ChangedPlaylistEvent).
                        if(res.isSuccess() && res.result.playlistInfo != null){
                            if(currentPlaylist != null){
                                currentPlaylist.dotGood = res.result.playlistInfo.dotGood;
                            }
                            EventBus.getDefault().post(new ChangedPlaylistEvent(2, res.result.playlistInfo));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The data URI must be present, since getQueryParameter is called on it directly. A
        // non-numeric "type" makes Integer.parseInt throw.
        Uri uri = intent.getData();
        label = uri.getQueryParameter(EXTRA_LABEL);
        title = uri.getQueryParameter(EXTRA_PLAYLIST_TITLE);
        logo = uri.getQueryParameter(EXTRA_PLAYLIST_LOGO);
        desc = uri.getQueryParameter(EXTRA_PLAYLIST_DESC);
        playlistId = uri.getQueryParameter(EXTRA_PLAYLIST_ID);
        parentId = uri.getQueryParameter(EXTRA_PARENT_ID);
        ownerUserId = uri.getQueryParameter(EXTRA_USER_ID);
        String type = uri.getQueryParameter(EXTRA_TYPE);
        // With no explicit type, a label selects label mode. Everything else is treated as a
        // playlist known by id.
        if(!TextUtils.isEmpty(type)){
            viewType = Integer.parseInt(type);
        }else{
            if(!TextUtils.isEmpty(label)) {
                viewType = TYPE_LABEL;
            }else {
                viewType = TYPE_PLAYLIST_ID;
            }
        }
        // All owner-only controls start hidden. Personal mode shows them again below, and id mode
        // may show the add buttons after the first page reports the author.
        titleBar.imgRight.setVisibility(View.GONE);
        headAddSongs.setVisibility(View.GONE);
        addsongs.setVisibility(View.GONE);
        if(viewType == TYPE_LABEL){
            titleBar.setTitle(title);
            titleBackground.setBackgroundResource(R.drawable.playlist_loading);
            dataLayout.setVisibility(View.GONE);
        }else{
            //普通歌单
            if(viewType == TYPE_PLAYlIST){ //播放普通歌单，封面、介绍从列表传递的信息获取
                // Personal mode takes its identity from the shared object and forces parentId to
                // "0". works is cleared so a reused instance does not show the previous playlist's
                // songs.
                playlistId = currentPlaylist.playlistId;
                desc = currentPlaylist.desc;
                title = currentPlaylist.name;
                parentId = "0";
                works.clear();
                headAddSongs.setVisibility(View.VISIBLE);
                addsongs.setVisibility(View.VISIBLE);
                titleBar.imgRight.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.VISIBLE);
            }else{ // 特色精选歌单没有相关信息，只有id
                // Id mode has only an id and maybe a title. The author, counts and cover fill in
                // when loadPlaylist's first page arrives.
                currentPlaylist = new PlaylistInfo();
                currentPlaylist.playlistId = playlistId;
                currentPlaylist.name = title;
                headAddSongs.setVisibility(View.GONE);
                addsongs.setVisibility(View.GONE);
                dataLayout.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            // The bottom dialog is rebuilt on every tap, so the like and comment counts it shows
            // are always read fresh from currentPlaylist.
            titleBar.setRightImageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomWorksBottomDialog.prepareIconItemDialog(PlayListViewActivity.this);
                    CustomWorksBottomDialog.addItem(PlayListViewActivity.this, true, "点赞", currentPlaylist.dotGood, R.drawable.dialog_dotgood, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            likePlaylist(currentPlaylist.playlistId);
                        }
                    });
                    CustomWorksBottomDialog.addItem(PlayListViewActivity.this, true, "评论", currentPlaylist.commentTotal, R.drawable.dialog_comment, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorksCommentActivity.launch(PlayListViewActivity.this, currentPlaylist.playlistId, "isPlay");
                        }
                    });
                    // Edit, batch management and delete appear only for a personal playlist whose
                    // author id equals the logged-in user's id.
                    if (viewType == TYPE_PLAYlIST && !TextUtils.isEmpty(ownerUserId) && (ownerUserId.equals(UserManager.getUserId()))) {
                        CustomWorksBottomDialog.addItem(PlayListViewActivity.this, true, "编辑歌单", null, R.drawable.dialog_edit, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CreatPlaylistActivity.launchEditor(PlayListViewActivity.this, currentPlaylist);
                            }
                        });
                        CustomWorksBottomDialog.addItem(PlayListViewActivity.this, true, "批量管理", null, R.drawable.dialog_mng, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SortPlaylistActivity.start(PlayListViewActivity.this, currentPlaylist.playlistId, works);
                            }
                        });
                        CustomWorksBottomDialog.addItem(PlayListViewActivity.this, false, "删除歌单", null, R.drawable.dialog_del, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogManager.showOkCancelDialog(v.getContext(), "是否要删除改歌单？", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deletePlaylist(currentPlaylist.playlistId);
                                    }
                                });
                            }
                        });

                    }
                    CustomWorksBottomDialog.addReportItem(PlayListViewActivity.this, currentPlaylist.playlistId, "Playlist", currentPlaylist.name);
                    CustomWorksBottomDialog.iconItemDialog.show();

                }
            });
            // Remembers which object this instance showed, so onResume can restore it if another
            // instance replaces the static.
            playlist = currentPlaylist;
            updateHeader(currentPlaylist.name,currentPlaylist .desc,currentPlaylist.logo,null,true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Event handlers, the more menu and loadPlaylist all read the static currentPlaylist.
        // Without this restore, returning from a second playlist screen would act on that other
        // playlist.
        if (playlist != null) {
            currentPlaylist = playlist;
        }
    }

    final void deletePlaylist(final String playlistId) {
        final CmdPlayListDel cmd = new CmdPlayListDel();
        cmd.req.playlistId = playlistId;
        // On success, the handler posts a type 1 ChangedPlaylistEvent, drops the playlist from
        // PlayListManager under the current user and closes the screen. Failures other than a
        // server message are ignored.
        cmd.sendAsync(BaseCmd.BaseResponse.class, toString())
                .subscribe(new Action1<BaseCmd.BaseResponse>() {
                    @Override
                    public void call(BaseCmd.BaseResponse res) {
                        if (activity == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(res.resInfo)) {
                            DialogManager.showToast(activity, res.resInfo);
                        }
                        if (res.isSuccess()) {
                            EventBus.getDefault().post(new ChangedPlaylistEvent(1, currentPlaylist));
                            PlayListManager.getInstance().removePlaylists(UserManager.getUserId(), playlistId);
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBar.destroy();
    }

    /**
     * 更新头部Ui
     * @param title 标题
     * @param desc  简介
     * @param image 列表封面
     * @param userTypeValue 用户类别
     * @param update 为true时不更新用户类别
     */
    private void updateHeader(String title, String desc,  String image,String userTypeValue,boolean update) {
        titleBar.setTitle(title);

        // 设置歌单简介
        if (descView != null) {
            if (!TextUtils.isEmpty(desc)) {
                descView.setText(desc);
                descView.setVisibility(View.VISIBLE);
            } else {
                descView.setVisibility(View.GONE);
            }
        }
        // 设置用户类型
        if(userType != null && !update){
            String userDesc = null;
            if(!TextUtils.isEmpty(userTypeValue)){
                // The server's user type is used as a key into Constant.USER_TYPE_NAMES. The label
                // is hidden when there is no value or no matching name.
                userDesc = Constant.USER_TYPE_NAMES.get(userTypeValue);
            }
            if(!TextUtils.isEmpty(userDesc)){
                userType.setText(userDesc);
                userType.setVisibility(View.VISIBLE);
            }else{
                userType.setVisibility(View.GONE);
            }
        }
        // Label mode uses the loading drawable and the other modes use playlistbg. The first
        // assignment is always replaced by one of the two branches.
        int defaultBg = R.drawable.playlist_loading;
        if(viewType == TYPE_LABEL){
            defaultBg = R.drawable.playlist_loading;
        }else {
            defaultBg = R.drawable.playlistbg;
        }
        // Author name and avatar come from the shared object rather than the parameters, so they
        // show whatever the last load or event stored there.
        if(currentPlaylist != null){
            authorName.setText(currentPlaylist.author);
            Glide.with(authorHead.getContext()).load(currentPlaylist.authorHeadImage)
                    .placeholder(R.drawable.small_head_picture_default)
                    .transform(new RoundBitampTransformation(authorHead.getContext())).into(authorHead);
        }
        titleBackground.setBackgroundResource(defaultBg);
        // Loaded as a raw Bitmap into a SimpleTarget, so showScaledBitmap can scale it itself. The
        // application context ties the request to the app rather than to this activity.
        Glide.with(titleBackground.getContext().getApplicationContext()).load(image).asBitmap().placeholder(defaultBg).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
               showScaledBitmap(resource, glideAnimation);
            }
        });

    }

    public int computeHeaderHeight(ListView list) {
        // Measures the bar unconstrained to get its natural height. The estimate is the cover
        // height plus three bar heights: 640 px of cover with a 120 px bar gives 640 + 360 = 1000.
        buttonBar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int headHeight = screenWidth*16/27 + buttonBar.getMeasuredHeight()*3;
        return headHeight;
    }

    final void updateEmptyHeight() {
        int headHeight = computeHeaderHeight(list);

        View rootView = emptyView.findViewById(R.id.emptyViewroot);
        RelativeLayout.LayoutParams rootViewLayoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        titleBar.rlTitleBar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The footer gets the screen height left below the header estimate and the title bar. For
        // example, 1920 - 1000 - 150 = 770 px, so the empty message fills the rest of the screen.
        rootViewLayoutParams.height = (PhoneUtil.getScreenHeight((Context) this) - headHeight - titleBar.rlTitleBar.getMeasuredHeight());
        rootView.setLayoutParams(rootViewLayoutParams);

        // The list is asked to lay out again so the new footer height takes effect.
        list.requestLayout();
    }

    public void showScaledBitmap(Bitmap bitmap,GlideAnimation<? super Bitmap> glideAnimation){

        if (bitmap != null) {
            // The same factor is used for both axes, so the aspect ratio is kept and the width
            // matches the screen. A 540 px wide image on a 1080 px screen is scaled by 2.0.
            float scaleWidth = (float) screenWidth / bitmap.getWidth();
            float scaleHeight = scaleWidth;
            float scale = Math.min(scaleWidth, scaleHeight);

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (scaledBitmap != null) {
                titleBackground.setImageBitmap(scaledBitmap);
            }
        }
    }

    private void loadCategory() {
        // With songs already on screen, the empty footer is hidden before paging on.
        if (works.size() > 0) {
            emptyHolder.hide();
        }
        CmdCategoryMusicView cmd =new CmdCategoryMusicView();
        // Asks for the page after the last one received. The server's page number replaces page,
        // and page 1 restarts the list and refreshes the header from the category's description
        // and image.
        cmd.req.page = page + 1;
        cmd.req.label = label;
        cmd.sendAsync(CmdCategoryMusicView.Res.class, toString())
                .subscribe(new Action1<CmdCategoryMusicView.Res>() {
                    @Override
                    public void call(CmdCategoryMusicView.Res res) {
                        if (res.isSuccess()) {
                            loadError = false;
                            if (res.result != null) {
                                page = res.result.page;
                                if(page == 1){
                                    works.clear();
                                    desc = res.result.describe;
                                    logo = res.result.image;
                                    updateHeader(title,desc,logo,null,true);
                                }
                                // An empty or missing page sets hasMore to false, which stops the
                                // adapter from asking again. Any non-empty page keeps paging open.
                                if (res.result.workses != null && res.result.workses.size() > 0) {
                                    works.addAll(res.result.workses);
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                showSongCount(works.size());
                            } else {
                                hasMore = false;
                            }
                        } else {
                            loadError = true;
                        }
                        // With nothing loaded, the footer is sized and shows either the server's
                        // error text or the empty state. Otherwise it is hidden and the rows are
                        // refreshed.
                        if (works.size() == 0) {
                            updateEmptyHeight();
                            if (loadError) {
                                emptyHolder.showError(res.resInfo);
                            } else {
                                emptyHolder.showEmpty();
                            }
                        } else {
                            emptyHolder.hide();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    // A transport failure only marks loadError for the adapter. Unlike a failed
                    // response, it does not show the empty footer's error state.
                    @Override
                    public void call(Throwable throwable) {
                        if (works.size() == 0) {
                            loadError = true;
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyHolder.hide();
                            loadError = true;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void showSongCount(int size) {
        // The same text goes to both bars; for example, 12 songs give "( 12首 )".
        num.setText("( "+size+"首 )");
        if (headNum != null) {
            headNum.setText("( "+size+"首 )");
        }
    }

    private void loadPlaylist() {
        if (works.size() > 0) {
            emptyHolder.hide();
        }
        CmdPlayListView cmd = new CmdPlayListView();
        // Paging works as in loadCategory, with the parent and playlist ids as the request keys.
        cmd.req.page = page + 1;
        cmd.req.parentId = parentId;
        cmd.req.playlistId = playlistId;
        cmd.sendAsync(CmdPlayListView.Res.class, toString())
                .subscribe(new Action1<CmdPlayListView.Res>() {
                    @Override
                    public void call(CmdPlayListView.Res res) {
                        if (res.isSuccess()) {
                            loadError = false;
                            if (res.result != null) {
                                // The more menu icon appears only after a successful response with
                                // a result, so the menu cannot be opened before counts exist.
                                titleBar.setRightImage(R.drawable.more);
                                page = res.result.page;
                                if(page == 1){
                                    // Only the first page carries playlist-level data. The counts
                                    // and avatar go into the shared object for the menu and the
                                    // header.
                                    currentPlaylist.authorHeadImage = res.result.authorHeadImage;
                                    currentPlaylist.songNumber =  res.result.songNumber;
                                    currentPlaylist.dotGood = res.result.dotGood;
                                    currentPlaylist.commentTotal = res.result.commentTotal;
                                    // In id mode the author is known only from this response.
                                    // ownerUserId is updated here, so the adapter's row check and
                                    // the more menu see it too.
                                    if(viewType == TYPE_PLAYLIST_ID){
                                        currentPlaylist.authorId =  res.result.authorId;
                                        currentPlaylist.author =  res.result.author;
                                        ownerUserId = currentPlaylist.authorId;
                                        if(TextUtils.isEmpty(ownerUserId)){
                                            headAddSongs.setVisibility(View.GONE);
                                            addsongs.setVisibility(View.GONE);
                                        }else{
                                            headAddSongs.setVisibility(View.VISIBLE);
                                            addsongs.setVisibility(View.VISIBLE);
                                        }
                                        // The net effect of the two visibility checks: the
                                        // add-song buttons show only when the author is the
                                        // logged-in user.
                                        if(!TextUtils.isEmpty(ownerUserId) && ownerUserId.equals(UserManager.getUserId())){
                                            headAddSongs.setVisibility(View.VISIBLE);
                                            addsongs.setVisibility(View.VISIBLE);
                                        }else{
                                            headAddSongs.setVisibility(View.GONE);
                                            addsongs.setVisibility(View.GONE);
                                        }
                                        if(res.result.currentResource != null){
                                            currentPlaylist.name = res.result.currentResource.title;
                                        }
                                    }
                                    works.clear();
                                    // The header takes its title, description and cover from the
                                    // current resource when the server sends one. Otherwise it
                                    // keeps the values from the intent.
                                    if(res.result.currentResource != null){
                                        title = res.result.currentResource.title;
                                        desc = res.result.currentResource.desc;
                                        logo = res.result.currentResource.logo;
                                    }
                                    updateHeader(title,desc,logo,res.result.userType,false);

                                }
                                if (res.result.workses != null && res.result.workses.size() > 0) {
                                    works.addAll(res.result.workses);
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                showSongCount(works.size());
                            } else {
                                hasMore = false;
                            }
                        } else {
                            loadError = true;
                        }
                        // Unlike loadCategory, rows are refreshed on every response, so an empty
                        // or failed page still redraws the adapter's state.
                        adapter.notifyDataSetChanged();
                        if (works.size() == 0) {
                            updateEmptyHeight();
                            if (loadError) {
                                emptyHolder.showError(res.resInfo);
                            } else {
                                emptyHolder.showEmpty();
                            }
                        } else {
                            emptyHolder.hide();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (works.size() == 0) {
                            loadError = true;
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyHolder.hide();
                            loadError = true;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @NotProGuard
    private void refresh(){
        if (viewType == TYPE_LABEL) {
            loadCategory();
        }else{
            //普通歌单及特色歌单
            loadPlaylist();
        }
    }



    /**
     * Rows come straight from the outer works list, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    public class SimpleWorksAdapter extends BaseLazyLoadAdapter {

        public SimpleWorksAdapter(Context context) {
            super(context);
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the SimpleWorks object, so callers of getItem
            // receive an index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        protected int getDataCount() {
            return works.size();
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            // This local works is a single song and shadows the outer list. The click handler
            // plays that song within the full queue.
            final SimpleWorks works = PlayListViewActivity.this.works.get(position);
            View view = convertView;
            if (convertView == null) {
                view = SampleWorksViewHolder.createView(inflater);
            }

            // A playlist id is passed only when the viewer owns this personal playlist; otherwise
            // it is null. In TYPE_PlAYlIST, ownerUserId must be non-null, because startWithPlaylist
            // always supplies it.
            String listId = (viewType == TYPE_PLAYlIST
                    && ownerUserId.equals(UserManager.getUserId())) ? playlistId : null;
            SampleWorksViewHolder.bindViewWithHighlight(PlayListViewActivity.this, listId, works, view, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playWork(works);
                }
            });
            return view;
        }

        @Override
        protected boolean hasMore() {
            return hasMore;
        }

        @Override
        protected boolean hasError() {
            return loadError;
        }

        @Override
        protected void loadMore() {
            refresh();
        }
    }

}
