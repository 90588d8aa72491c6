/*
 * Shows one user's playlists in a pull-to-refresh list, in one of three modes picked by the "type"
 * query parameter. The modes are the signed-in user's own lists with multi-select deletion,
 * another user's read-only lists, and a picker that adds the launch songs to a tapped playlist.
 * The static launchers hand query maps to AppLinksManager.openActivity, and onNewIntent reads the
 * same keys back from the intent's data URI. Rows come first from the PlayListManager cache and
 * then from CmdPlayListGet into the shared playlists list, which the inner adapter reads with
 * selectedPlaylists and addedPlaylistIds on every redraw. @Subscribe handlers keep the list in
 * step with playlist creation, edits, deletions, comment counts and login changes made elsewhere.
 */
package com.telmerex.winsharemusic.ui.PlayListView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmerex.library.util.NotProGuard;
import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.ViewHolder;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.event.ChangedPlaylistCommentNum;
import com.telmerex.winsharemusic.event.ChangedPlaylistEvent;
import com.telmerex.winsharemusic.event.ChangedPlaylistSongEvent;
import com.telmerex.winsharemusic.event.CloseCreatPlaylistMsgEvent;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdPlayListAddTest;
import com.telmerex.winsharemusic.network.cmd.CmdPlayListDel;
import com.telmerex.winsharemusic.network.cmd.CmdPlayListDotGood;
import com.telmerex.winsharemusic.network.cmd.CmdPlayListGet;
import com.telmerex.winsharemusic.network.cmd.CmdPlayListModifySong;
import com.telmerex.winsharemusic.network.dataType.PlaylistInfo;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.ui.BaseMusicActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.user.LoginActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.ui.works.WorksCommentActivity;
import com.telmerex.winsharemusic.view.CustomWorksBottomDialog;
import com.telmerex.winsharemusic.view.DelItemView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class SongPlayListsActivity extends BaseMusicActivity {

    /**
     * onActivityResult parses a new playlist only for this request code together with RESULT_OK.
     */
    private static final int REQUEST_CREATE_PLAYLIST = 2;

    /**
     * Keys shared by the launchers and onNewIntent; renaming one on only one side leaves the
     * matching field null after launch.
     */
    public static final String EXTRA_USER_ID = "userid";
    public static final String EXTRA_NICK_NAME = "nickName";
    public static final String EXTRA_SONG_IDS = "ids";
    public static final String EXTRA_SONGS_JSON = "sgson";
    /**
     * Must be present and numeric, because onNewIntent passes it to Integer.parseInt, which throws
     * NumberFormatException on null or non-digits.
     */
    public static final String EXTRA_TYPE = "type";

    /**
     * TYPE_MINE shows the DelItemView selection bar. TYPE_OTHER drops the "新建" button and titles
     * the page with the nickname. TYPE_ADD_SONG disables pull-to-refresh, hides the per-row
     * buttons and turns row taps into add requests.
     */
    public static final int TYPE_MINE = 0;
    public static final int TYPE_OTHER = 1;
    public static final int TYPE_ADD_SONG = 2;

    /**
     * Whose playlists are fetched, and the authorId that ChangedPlaylistEvent must match; a login
     * change can replace it.
     */
    public String ownerUserId;
    public String nickName;

    /**
     * songsJson is a Gson array of SimpleWorks, decoded to set songCount and forwarded in
     * ChangedPlaylistSongEvent. songIds goes unchanged to the add-test and modify-song commands.
     */
    public String songsJson;
    public String songIds;

    public int pageType;

    private LayoutInflater inflater;
    /**
     * Recreated in every onNewIntent and set on the list there, so it always reads the fields of
     * the latest intent.
     */
    PlaylistInfoAdapter adapter;

    @Bind(R.id.dellay)
    View dellay;

    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;
    @Bind(R.id.delitemview)
    DelItemView delitemview;

    /**
     * Assigned in onCreate and onNewIntent; every network callback returns early while it is null.
     */
    Activity activity2;
    private TitleBarHolder titleBar;
    EmptyViewHolder emptyView;


    /**
     * Backing list for the adapter in display order. Newly created playlists are inserted at index
     * 0, so they appear first.
     */
    List<PlaylistInfo> playlists = new ArrayList<PlaylistInfo>();
    /**
     * Keyed by playlistId, so a playlist can be selected at most once. The keys, joined by commas,
     * form the delete request, and leaving select mode clears the map.
     */
    public HashMap<String, PlaylistInfo> selectedPlaylists = new HashMap<String, PlaylistInfo>();
    /**
     * When true, each row shows a radio image reflecting selectedPlaylists; it follows
     * DelItemView's select mode.
     */
    boolean editMode = false;
    boolean selectAll = false;
    /**
     * Filled from the CmdPlayListAddTest result and by ChangedPlaylistEvent type 0. It matters
     * only when one song is being added: rows whose id it holds are drawn dark and accept the add,
     * and the others are greyed.
     */
    public List<String> addedPlaylistIds = new ArrayList<>();//已经添加过的

    /**
     * Reset to 0 in each onNewIntent and set from the decoded song list only in TYPE_ADD_SONG. A
     * value of 1 switches on the per-playlist add test and the grey or dark row colours.
     */
    public int songCount = 0;//歌曲的数量

    /**
     * Always opens as the logged-in user in TYPE_ADD_SONG. The song list is serialized to JSON so
     * it fits in a query parameter. songCount is later taken from songsList, while only songIds
     * reaches the server.
     */
    public static void launchAddSongs(@NonNull Activity activity, String songIds, List<SimpleWorks> songsList) {
        HashMap<String, String> hashMap = new HashMap<>(4);
        hashMap.put(SongPlayListsActivity.EXTRA_USER_ID, UserManager.getUserId());
        Gson gson = new Gson();
        String songsJson = gson.toJson(songsList);
        hashMap.put(SongPlayListsActivity.EXTRA_SONG_IDS, songIds);
        hashMap.put(SongPlayListsActivity.EXTRA_SONGS_JSON, songsJson);
        hashMap.put(SongPlayListsActivity.EXTRA_TYPE, String.valueOf(SongPlayListsActivity.TYPE_ADD_SONG));
        AppLinksManager.openActivity(activity, SongPlayListsActivity.class, hashMap);
    }

    /**
     * When no one is logged in, goes to LoginActivity instead of opening a list with no owner.
     */
    public static void openMyPlaylists(@NonNull Activity activity) {
        if (UserManager.isLoggedIn()) {
            HashMap<String, String> hashMap = new HashMap<>(2);
            hashMap.put(SongPlayListsActivity.EXTRA_USER_ID, UserManager.getUserId());
            hashMap.put(SongPlayListsActivity.EXTRA_TYPE, String.valueOf(SongPlayListsActivity.TYPE_MINE));
            AppLinksManager.openActivity(activity, SongPlayListsActivity.class, hashMap);
        } else {
            LoginActivity.launch(activity);
        }
    }

    /**
     * Picks TYPE_MINE when userId equals the logged-in id, so a user viewing their own profile
     * gets the editable page. userId must be non-null because equals is called on it.
     */
    public static void openUserPlaylists(@NonNull Activity activity, String userId, String nickName) {
        HashMap<String, String> hashMap = new HashMap<>(3);
        hashMap.put(SongPlayListsActivity.EXTRA_USER_ID, userId);
        hashMap.put(SongPlayListsActivity.EXTRA_NICK_NAME, nickName);
        if (userId.equals(UserManager.getUserId())) {
            hashMap.put(SongPlayListsActivity.EXTRA_TYPE, String.valueOf(SongPlayListsActivity.TYPE_MINE));
        } else {
            hashMap.put(SongPlayListsActivity.EXTRA_TYPE, String.valueOf(SongPlayListsActivity.TYPE_OTHER));
        }
        AppLinksManager.openActivity(activity, SongPlayListsActivity.class, hashMap);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBar.destroy();
    }

    /**
     * emptyView must exist before onNewIntent runs, because the loading paths there call
     * showLoading, showEmpty or hide on it. The DelItemView listener is attached afterwards and
     * uses the adapter that onNewIntent creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_song_playlists);
        ButterKnife.bind(this);

        activity2 = this;
        emptyView = new EmptyViewHolder(this);
        emptyView.setExternalView(mPullRefreshListView);
        // The retry target is named by string, so renaming getPlayList requires changing this
        // string too.
        emptyView.setRetryTarget(this, "getPlayList");
        onNewIntent(getIntent());

        delitemview.setDellay(dellay);
        delitemview.setDelItemViewListener(new DelItemView.DelItemViewListener() {
            @Override
            public void onSelectModeChanged(boolean selectModel) {
                // Leaving select mode drops every selection before the counts are refreshed. The
                // mini music bar is shown only outside select mode.
                if (!selectModel) {
                    selectedPlaylists.clear();
                }

                setMiniMusicShown(!selectModel);
                delitemview.updateSelection(playlists.size(), selectedPlaylists.size());
                editMode = selectModel;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSelectAllChanged(boolean checked) {
                if (!checked) {
                    selectedPlaylists.clear();
                } else {
                    // Selecting all puts every loaded playlist under its id; duplicate ids
                    // collapse into one entry, so the selected count can be lower than
                    // playlists.size().
                    for (int i = 0; i < playlists.size(); i++) {
                        selectedPlaylists.put(playlists.get(i).playlistId, playlists.get(i));
                    }
                }
                delitemview.updateSelection(playlists.size(), selectedPlaylists.size());
                selectAll = checked;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDeleteRequested() {
                // Nothing is sent when nothing is selected. Otherwise the ids are joined with
                // commas, so keys "a" and "b" become "a,b" and go out in a single delete. Their
                // order follows HashMap iteration, not list order.
                if (selectedPlaylists.size() > 0) {
                    String ids = null;
                    for (Map.Entry<String, PlaylistInfo> me : selectedPlaylists.entrySet()) {
                        String key = me.getKey();
                        if (TextUtils.isEmpty(ids)) {
                            ids = key;
                        } else {
                            ids += ("," + key);
                        }
                    }
                    deletePlaylist(ids);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        activity2 = this;
        Uri uri = intent.getData();
        ownerUserId = uri.getQueryParameter(SongPlayListsActivity.EXTRA_USER_ID);
        nickName= uri.getQueryParameter(SongPlayListsActivity.EXTRA_NICK_NAME);
        songsJson = uri.getQueryParameter(SongPlayListsActivity.EXTRA_SONGS_JSON);
        songIds = uri.getQueryParameter(SongPlayListsActivity.EXTRA_SONG_IDS);
        pageType = Integer.parseInt(uri.getQueryParameter(SongPlayListsActivity.EXTRA_TYPE));

        titleBar = (new TitleBarHolder(this))
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });

        // TYPE_OTHER gets the nickname title and no create button. Every other type gets "新建",
        // which in add mode creates a playlist that already contains the songs being added.
        String title = "我的歌单";
        if (pageType == TYPE_OTHER) {
            title = nickName + "的歌单";
        } else {
            if (pageType == TYPE_ADD_SONG) {
                title = "添加到歌单";
            }
            titleBar.setRightText("新建").setRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageType == TYPE_ADD_SONG) {
                        CreatPlaylistActivity.launchWithWork(SongPlayListsActivity.this, songIds, songsJson);
                    } else {
                        CreatPlaylistActivity.launchEditor(SongPlayListsActivity.this, new PlaylistInfo());
                    }
                }
            });
        }

        titleBar.setTitle(title);

        if (pageType == TYPE_MINE) {
            delitemview.setVisibility(View.VISIBLE);
        } else {
            delitemview.setVisibility(View.GONE);
        }
        adapter = new PlaylistInfoAdapter(activity2);
        mPullRefreshListView.setAdapter(adapter);
        //设置下拉刷新
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getPlayList();
            }
        });

        // Own lists show the cached copy at once. getPlayList at the end of this method then
        // replaces it with the server's copy.
        if (pageType == TYPE_MINE) {
            playlists.clear();
            List<PlaylistInfo> playlistInfos = PlayListManager.getInstance().getPlaylists(ownerUserId);
            if (playlistInfos != null) {
                playlists.addAll(playlistInfos);
                adapter.notifyDataSetChanged();
            }
        }

        songCount = 0;

        // In add mode, a missing cache triggers a fetch, and that fetch runs the add test itself
        // when there is one song. With a cache, one song runs the add test directly, and several
        // songs show the cached lists or the empty state. songsJson must decode to a list, because
        // its size is read without a check.
        if (pageType == TYPE_ADD_SONG) {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            Gson gson = new Gson();
            List<SimpleWorks> songsList = (List<SimpleWorks>) gson.fromJson(songsJson, new TypeToken<List<SimpleWorks>>(){}.getType());
            StringUtil.splitIgnoringEmpty(songIds, ",");
            songCount = songsList.size();
            playlists.clear();
            List<PlaylistInfo> playlistInfos = PlayListManager.getInstance().getPlaylists(ownerUserId);
            if (playlistInfos == null) {
                getPlayList();
            } else {
                if (songCount == 1) {
                    cmdPlayListAddTest();
                } else {
                    if (playlistInfos.size() == 0) {
                        emptyView.showEmpty();
                    } else {
                        emptyView.hide();
                        playlists.addAll(playlistInfos);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            getPlayList();
        }
    }

    /**
     * 用来获取单首歌是否可以被添加
     */
    @NotProGuard
    public void cmdPlayListAddTest() {
        // Works only from the cache: with no cached lists it shows the empty state without
        // contacting the server. For that reason getPlayList saves the cache before calling this.
        final List<PlaylistInfo> playlistInfos = PlayListManager.getInstance().getPlaylists(ownerUserId);
        if (playlistInfos == null || playlistInfos.size() == 0) {
            emptyView.showEmpty();
            return;
        }

        emptyView.showLoading();
        delitemview.setVisibility(View.GONE);

        // The response supplies only the ids marked in addedPlaylistIds; the rows themselves come
        // from the cached snapshot taken above, not from the server.
        CmdPlayListAddTest cmdPlayListAddTest = new CmdPlayListAddTest();
        cmdPlayListAddTest.req.songId = songIds;
        cmdPlayListAddTest.sendAsync(CmdPlayListAddTest.Res.class,toString()).subscribe(new Action1<CmdPlayListAddTest.Res>() {
            @Override
            public void call(CmdPlayListAddTest.Res res) {
                if (activity2 == null) return;
                if (res.isSuccess()) {
                    playlists.clear();
                    addedPlaylistIds.clear();
                    if (res.result.playlistIds != null && res.result.playlistIds.size() > 0) {
                        addedPlaylistIds.addAll(res.result.playlistIds);
                    }
                    playlists.addAll(playlistInfos);
                    emptyView.hide();
                    if (mPullRefreshListView != null) {
                        mPullRefreshListView.onRefreshComplete();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    emptyView.showError(res.resInfo);
                }
            }
        },new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (activity2 == null) return;
                emptyView.showError(BaseCmd.errorMsg(activity2, throwable, "获取数据失败"));
            }
        });
    }

    public void addSongsToPlaylist(String playlistId, String songIds) {
        // Sends mode "Add" for the chosen playlist. Any server reply, success or not, toasts
        // resInfo when present and then closes the page. Only a network error leaves the page
        // open, with a toast.
        CmdPlayListModifySong playListModifySong = new CmdPlayListModifySong();
        playListModifySong.req.playlistId = playlistId;
        playListModifySong.req.mode = "Add";
        playListModifySong.req.songIds = songIds;
        playListModifySong.sendAsync(CmdPlayListModifySong.Res.class, toString()).subscribe(new Action1<CmdPlayListModifySong.Res>() {
            @Override
            public void call(CmdPlayListModifySong.Res res) {
                if (activity2 == null) return;

                if (!TextUtils.isEmpty(res.resInfo)) {
                    DialogManager.showToast(activity2, res.resInfo);
                }
                if (res.isSuccess()) {
                    // Type 0 with the server's updated playlist and the songs JSON lets other
                    // screens and onEvent(ChangedPlaylistSongEvent) refresh that playlist.
                    EventBus.getDefault().post(new ChangedPlaylistSongEvent(0, res.result.playlistInfo, songsJson));
                }
                finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (activity2 == null) return;
                DialogManager.showToast(activity2, "添加歌曲失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CREATE_PLAYLIST) {
            String json = data.getStringExtra("result");
            Gson gson = new Gson();
            PlaylistInfo resultPlaylistInfo = gson.fromJson(json, PlaylistInfo.class);
            if (resultPlaylistInfo != null) {
                playlists.add(0, resultPlaylistInfo);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the outer playlists, selection and mode fields directly. The constructor ignores its
     * context, and rows are drawn by indexing playlists at each position.
     */
    public class PlaylistInfoAdapter extends BaseAdapter {
        public PlaylistInfoAdapter(Context mContext) {
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list and the list size otherwise.
            if (playlists == null)
                return 0;
            if (playlists.size() == 0) {
                return 0;
            }
            return playlists.size();
        }

        @Override
        public Object getItem(int position) {
            // Both getItem and getItemId return the position itself, not the PlaylistInfo, so code
            // needing the playlist must index playlists.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused when given. Every listener is attached again on each bind, so
            // a recycled row never acts on the playlist it showed before.
            final PlaylistInfo info = playlists.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_songplaylist, null);
            }
            TextView name = ViewHolder.findView(convertView, R.id.name);
            final ImageView mIconV = ViewHolder.findView(convertView, R.id.usericon);
            final ImageButton more = ViewHolder.findView(convertView, R.id.more);
            TextView infoV = ViewHolder.findView(convertView, R.id.info);
            View item = ViewHolder.findView(convertView, R.id.root);
            final ImageButton deleteButton = ViewHolder.findView(convertView, R.id.delimg);

            // Colours change only when one song is being added: dark for ids in addedPlaylistIds,
            // light grey for the rest.
            if (pageType == TYPE_ADD_SONG && songCount == 1) {
                if (addedPlaylistIds.contains(info.playlistId)) {
                    name.setTextColor(Color.parseColor("#333333"));
                    infoV.setTextColor(Color.parseColor("#bebebe"));
                } else {
                    name.setTextColor(Color.parseColor("#d7d7d7"));
                    infoV.setTextColor(Color.parseColor("#d7d7d7"));
                }
            }


            if (!TextUtils.isEmpty(info.name)) {
                name.setVisibility(View.VISIBLE);
                name.setText(info.name);
            } else {
                name.setVisibility(View.GONE);
            }

            infoV.setVisibility(View.VISIBLE);
            // Shows the song count with the suffix "首", so a songNumber of 12 reads "12首".
            infoV.setText(info.songNumber + "首");

            // Loads the cover through the application context and shows default_icon until the
            // image arrives.
            Glide.with(mIconV.getContext().getApplicationContext())
                    .load(info.icon)
                    .asBitmap()
                    .placeholder(R.drawable.default_icon)
                    .into(mIconV);

            // In edit mode the radio image reflects selectedPlaylists; outside edit mode the
            // button is hidden.
            if (editMode) {
                if (selectedPlaylists.containsKey(info.playlistId)) {
                    deleteButton.setImageResource(R.drawable.radiobutton_select);
                } else {
                    deleteButton.setImageResource(R.drawable.radiobutton_noselect);
                }
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }

            // A tap toggles this id in selectedPlaylists and swaps only this row's image, then
            // refreshes the counter without redrawing the whole list.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPlaylists.containsKey(info.playlistId)) {
                        selectedPlaylists.remove(info.playlistId);
                        deleteButton.setImageResource(R.drawable.radiobutton_noselect);
                    } else {
                        selectedPlaylists.put(info.playlistId, info);
                        deleteButton.setImageResource(R.drawable.radiobutton_select);
                    }
                    delitemview.updateSelection(playlists.size(), selectedPlaylists.size());
                }
            });

            // Add mode hides both the more button and the delete button, overriding the edit-mode
            // visibility set above.
            if (TYPE_ADD_SONG != pageType) {
                more.setVisibility(View.VISIBLE);
            } else {
                more.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }

            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Outside add mode a tap opens the playlist. In add mode, with songCount 1 and
                    // an id missing from addedPlaylistIds, a tap only shows a toast; with
                    // songCount 3 every tap sends the add.
                    if (TYPE_ADD_SONG != pageType) {
                        PlayListViewActivity.startWithPlaylist(SongPlayListsActivity.this, info);
                    } else {
                        if (!addedPlaylistIds.contains(info.playlistId) && songCount <= 1) {
                            DialogManager.showToast(activity2, getString(R.string.added_playlist));
                        } else {
                            addSongsToPlaylist(info.playlistId, songIds);
                        }
                    }
                }
            });

            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog must be prepared before items are added, and show comes last.
                    // Like and comment entries are always present. Edit and delete depend on
                    // ownerUserId matching the logged-in user, not on the playlist's own authorId.
                    CustomWorksBottomDialog.prepareIconItemDialog(SongPlayListsActivity.this);
                    CustomWorksBottomDialog.addItem(SongPlayListsActivity.this, true, "点赞",
                            info.dotGood, R.drawable.dialog_dotgood,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    likePlaylist(info.playlistId);
                                }
                            });

                    CustomWorksBottomDialog.addItem(SongPlayListsActivity.this, true, "评论",
                            info.commentTotal, R.drawable.dialog_comment,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WorksCommentActivity.launch(SongPlayListsActivity.this, info.playlistId, "isPlay");
                                }
                            });
                    if (ownerUserId.equals(UserManager.getUserId())) {
                        CustomWorksBottomDialog.addItem(SongPlayListsActivity.this, true, "编辑歌单", null,
                                R.drawable.dialog_edit,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CreatPlaylistActivity.launchEditor(SongPlayListsActivity.this, info);
                                    }
                                });
                        CustomWorksBottomDialog.addItem(SongPlayListsActivity.this, false, "删除歌单", null,
                                R.drawable.dialog_del,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deletePlaylist(info.playlistId);
                                    }
                                });
                    } else {
                        CustomWorksBottomDialog.addReportItem(SongPlayListsActivity.this, info.playlistId, "Playlist", info.name);
                    }
                    CustomWorksBottomDialog.addReportItem(SongPlayListsActivity.this, info.playlistId, "Playlist", info.name);
                    CustomWorksBottomDialog.iconItemDialog.show();
                }
            });
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Every list change passes through here. On own lists, an empty list hides the delete
            // bar and leaves select mode, a non-empty one shows it, and the counter is refreshed
            // in both cases.
            super.notifyDataSetChanged();
            if (delitemview != null) {
                if (pageType == TYPE_MINE) {
                    if (playlists.size() == 0) {
                        delitemview.setVisibility(View.GONE);
                        dellay.setVisibility(View.GONE);
                        delitemview.exitSelectMode();
                    } else {
                        delitemview.setVisibility(View.VISIBLE);
                    }
                    delitemview.updateSelection(playlists.size(), selectedPlaylists.size());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(CloseCreatPlaylistMsgEvent event) {
        // Closes only pages whose intent carried song ids; launchAddSongs is the launcher shown
        // here that sets them.
        if (!TextUtils.isEmpty(songIds)) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserLoginStateChangedEvent event) {
        // On pages other than TYPE_OTHER, logging out closes the page, and a different user
        // logging in becomes the new owner, whose playlists are then reloaded from an empty list.
        if (event.user == null && TYPE_OTHER != pageType) {
            finish();
        } else if (event.user != null && !event.user.userId.equals(userId) && TYPE_OTHER != pageType) {
            ownerUserId = event.user.userId;
            playlists.clear();
            adapter.notifyDataSetChanged();
            getPlayList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(ChangedPlaylistSongEvent event) {
        // Ignores events without a playlist or with an empty playlist id, then merges the playlist
        // into the matching row.
        if (event.playlist != null) {
            if (TextUtils.isEmpty(event.playlist.playlistId)) return;
            updatePlaylist(event.playlist);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 新建歌单，删除歌单，修改歌单
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(ChangedPlaylistEvent event) {
        // removePlaylistsById posts ChangedPlaylistEvent(1, null), which returns here at once
        // because playlist is null, so deleting does not loop back. The authorId of a non-null
        // playlist must be non-null, because equals is called on it.
        if (event == null || event.playlist == null) return;
        //是不是当前用户的歌单
        if (!event.playlist.authorId.equals(ownerUserId)) return;
        if (event.type == 0) {
            //新建歌单
            addedPlaylistIds.add(event.playlist.playlistId);
            playlists.add(0, event.playlist);
            emptyView.hide();
            adapter.notifyDataSetChanged();
        } else if (2 == event.type) {
            //修改歌单
            updatePlaylist(event.playlist);
            adapter.notifyDataSetChanged();
        } else if (1 == event.type && event.playlist != null) {
            //删除歌单
            removePlaylistsById(event.playlist.playlistId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(ChangedPlaylistCommentNum event) {
        // Only the first playlist with that id is changed; updatePlaylist also writes the new
        // count to the cache.
        for (PlaylistInfo item : playlists) {
            if (TextUtils.equals(item.playlistId, event.playlistId)) {
                item.commentTotal = event.commentNum;
                updatePlaylist(item);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * The spinner and hidden delete bar appear only when the list is empty, so a pull refresh
     * keeps the current rows visible. Only the logged-in user's own lists are cached. In
     * single-song add mode the rows come from cmdPlayListAddTest, which reads the cache saved just
     * before.
     */
    @NotProGuard
    public void getPlayList() {
        if (playlists.size() == 0) {
            emptyView.showLoading();
            delitemview.setVisibility(View.GONE);
        }
        CmdPlayListGet cmd = new CmdPlayListGet();
        cmd.req.dstUserId = ownerUserId;
        cmd.sendAsync(CmdPlayListGet.Res.class, toString()).subscribe(new Action1<CmdPlayListGet.Res>() {
            @Override
            public void call(CmdPlayListGet.Res res) {
                if (activity2 == null) return;
                if (res.isSuccess()) {
                    if (ownerUserId.equals(UserManager.getUserId())) {
                        PlayListManager.getInstance().savePlaylists(ownerUserId, res.result.playlists);
                    }

                    if (pageType == SongPlayListsActivity.TYPE_ADD_SONG && songCount == 1) {
                        cmdPlayListAddTest();
                    } else {
                        playlists.clear();
                        if (res.result != null && res.result.playlists != null) {
                            if (res.result.playlists.size() > 0) {
                                playlists.addAll(res.result.playlists);
                                emptyView.hide();
                            } else {
                                emptyView.showEmpty();
                            }
                            if (mPullRefreshListView != null) {
                                mPullRefreshListView.onRefreshComplete();
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyView.showEmpty();
                        }
                    }
                } else {
                    emptyView.showError(res.resInfo);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (activity2 == null) return;
                emptyView.showError(BaseCmd.errorMsg(activity2, throwable, "获取数据失败"));
            }
        });
    }

    private void removePlaylistsById(String playlistIds) {
        // Accepts one id or a comma-joined list such as "a,b". Each id removes its selected object
        // when selected, and otherwise the first list entry with that id. The id is then dropped
        // from the selection.
        for (String id : StringUtil.splitIgnoringEmpty(playlistIds, ",")) {
            PlaylistInfo selectedItem = selectedPlaylists.get(id);
            if (selectedItem == null) {
                for (PlaylistInfo item : playlists) {
                    if (id.equals(item.playlistId)) {
                        playlists.remove(item);
                        break;
                    }
                }
            } else {
                playlists.remove(selectedItem);
            }
            selectedPlaylists.remove(id);
        }
        // Tells other screens about the deletion. When the list empties, the page leaves edit
        // mode, shows the empty state and brings the mini music bar back.
        EventBus.getDefault().post(new ChangedPlaylistEvent(1, null));
        adapter.notifyDataSetChanged();
        delitemview.updateSelection(playlists.size(), selectedPlaylists.size());
        if (playlists.size() == 0) {
            editMode = false;
            emptyView.showEmpty();
            setMiniMusicShown(true);
        }
    }

    /**
     * Updates only the first match. The cache is keyed by the logged-in user's id, not ownerUserId.
     */
    private void updatePlaylist(PlaylistInfo playlist) {
        for (PlaylistInfo item : playlists) {
            // The incoming playlist must have a non-null playlistId, because equals is called on
            // it.
            if (playlist.playlistId.equals(item.playlistId)) {
                item.upDateInfo(playlist);
                PlayListManager.getInstance().updatePlaylist(UserManager.getUserId(), playlist);
                break;
            }
        }
    }

    final void deletePlaylist(final String playListId) {
        // Takes one id or a comma-joined list, as onDeleteRequested sends. On success it removes
        // the ids from the logged-in user's cache and then from the screen. A network error leaves
        // the list unchanged and shows no message.
        CmdPlayListDel cmd = new CmdPlayListDel();
        cmd.req.playlistId = playListId;
        cmd.sendAsync(BaseCmd.BaseResponse.class, toString()).subscribe(new Action1<BaseCmd.BaseResponse>() {
            @Override
            public void call(BaseCmd.BaseResponse res) {
                if (activity2 == null) return;
                if (!TextUtils.isEmpty(res.resInfo)) {
                    DialogManager.showToast(activity2, res.resInfo);
                }
                if (res.isSuccess()) {
                    PlayListManager.getInstance().removePlaylists(UserManager.getUserId(), playListId);
                    removePlaylistsById(playListId);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    final void likePlaylist(String playlistId) {
        // On success the returned playlist is merged into the matching row and the cache. The more
        // dialog reads dotGood when it opens, so the new value shows there the next time it is
        // opened.
        CmdPlayListDotGood cmd = new CmdPlayListDotGood();
        cmd.req.playlistId = playlistId;
        cmd.sendAsync(CmdPlayListDotGood.Res.class, toString()).subscribe(new Action1<CmdPlayListDotGood.Res>() {
            @Override
            public void call(CmdPlayListDotGood.Res res) {
                if (activity2 == null) return;
                if (!TextUtils.isEmpty(res.resInfo)) {
                    DialogManager.showToast(activity2, res.resInfo);
                }
                if (res.isSuccess()) {
                    if (res.result.playlistInfo != null) {
                        updatePlaylist(res.result.playlistInfo);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }
}
