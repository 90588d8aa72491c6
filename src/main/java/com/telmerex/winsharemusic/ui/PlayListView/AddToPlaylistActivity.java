/*
 * Lets the signed-in user pick songs from their collection and add them to one playlist. launch
 * puts the playlist id and any song ids into query parameters. onNewIntent, which onCreate also
 * runs, reads them back and calls getCollectionList, and that fills works with Compose and Music
 * items only. SimpleWorksAdapter draws works and toggles entries in selectedWorks by worksId,
 * while updateSelectionState keeps the count text and the select-all label in step. add joins the
 * selected ids for addSongsToPlaylist, and every request is tagged with this.toString() so
 * onDestroy can cancel it.
 */
package com.telmerex.winsharemusic.ui.PlayListView;

import android.content.Context;
import android.content.Intent;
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
import butterknife.OnClick;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.NotProGuard;
import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.ViewHolder;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.event.ChangedPlaylistSongEvent;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.network.cmd.CmdPlayListModifySong;
import com.telmerex.winsharemusic.network.cmd.CmdWorksCollectionList;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.sampleworks.SampleWorksViewHolder;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 添加选定的作品到指定播放列表中
 */
public class AddToPlaylistActivity extends BaseActivity {
    /**
     * These query parameter names are shared by launch and onNewIntent, so changing one side alone
     * breaks the hand-off.
     */
    public static final String playlistIdKey = "playlistId";
    public static final String songIdsKey = "sgson";

    @Bind(R.id.addbtn) TextView addbtn;
    @Bind(R.id.list) com.handmark.pulltorefresh.library.PullToRefreshListView list;
    @Bind(R.id.numtext) TextView numtext;

    SimpleWorksAdapter adapter;
    List<SimpleWorks> works = new ArrayList<>();
    /**
     * Keyed by worksId, so a work can be selected at most once. Row clicks and the select-all
     * label fill it, and add and updateSelectionState read it.
     */
    public LinkedHashMap<String, SimpleWorks> selectedWorks = new LinkedHashMap<String, SimpleWorks>();
    private List<String> initialWorksIds = new ArrayList<String>();
    EmptyViewHolder emptyView;
    private TitleBarHolder titleBar;
    private LayoutInflater inflater;
    private String playlistId;

    /**
     * Decides what the left title text does on its next tap: true selects every loaded work, false
     * clears the selection. updateSelectionState recomputes it from the counts.
     */
    boolean selectAllOnNextClick = true;


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserLoginStateChangedEvent event) {
        // Only a login with a different userId closes the screen; an event whose user is null
        // leaves it open.
        if (event.user != null) {
            if (!event.user.userId.equals(userId)) {
                //用户登陆变换，关闭此界面
                finish();
            }
        }
    }

    @OnClick(R.id.addbtn)
    public void add(){
        // Nothing is sent unless requireLogin passes, and an empty selection only shows a toast.
        if(UserManager.requireLogin(AddToPlaylistActivity.this)){
            if(selectedWorks.size()>0){
                //获取所有的选中歌曲ID
                List<SimpleWorks> addSongs = new ArrayList<SimpleWorks>();
                String songIds = null;
                // Ids are joined in the order of works, not in the order they were picked. Picking
                // 22 and then 11 from works [11, 22] gives "11,22", and addSongs follows the same
                // order.
                for (SimpleWorks work : works) {
                    if (selectedWorks.containsKey( work.worksId)) {
                        if (TextUtils.isEmpty(songIds)) {
                            songIds = work.worksId;
                        } else {
                            songIds = songIds + "," + work.worksId;
                        }
                        addSongs.add(work);
                    }
                }
                addSongsToPlaylist(songIds, addSongs);
            }else{
                DialogManager.showToast(AddToPlaylistActivity.this,"您还没有选择歌曲！");
            }
        }
    }

    /**
     * 将指定的歌曲添加到歌单中
     */
    public void addSongsToPlaylist(String songIds, final List<SimpleWorks> addSongs) {
        // Uses the Add mode of the modify-song command, tagged with this.toString() so onDestroy
        // can cancel it by tag.
        CmdPlayListModifySong cmd = new CmdPlayListModifySong();
        cmd.req.playlistId = playlistId;
        cmd.req.mode = "Add";
        cmd.req.songIds = songIds;
        Observable<CmdPlayListModifySong.Res> observable = cmd.sendAsync(CmdPlayListModifySong.Res.class, this.toString());

        observable.subscribe(new Action1<CmdPlayListModifySong.Res>() {
            @Override
            public void call(CmdPlayListModifySong.Res res) {
               // Any server reply closes the screen after the optional resInfo toast, but only a
               // successful reply posts the event with the returned playlist info and the added
               // works. A thrown error only shows a toast and leaves the screen open for another
               // try.
               if (!TextUtils.isEmpty(res.resInfo))
                    DialogManager.showToast(AddToPlaylistActivity.this, res.resInfo);

                if (res.isSuccess()) {
                    //发送更新playlist成功的消息
                    EventBus.getDefault().post(new ChangedPlaylistSongEvent(0, res.result.playlistInfo, addSongs));
                }
                finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DialogManager.showToast(AddToPlaylistActivity.this, "添加歌曲失败");
            }
        });
    }


    /**
     * The params hold playlistId and, for a non-empty list, the worksIds joined by commas: works 5
     * and 9 give "5,9". For a null or empty list the song key is left out, so onNewIntent finds no
     * ids.
     */
    public static void launch(@NonNull Context context,String playlistId,List<SimpleWorks> songsIds){
        HashMap<String, String> params = new HashMap<>(2);
        params.put(playlistIdKey, playlistId);
        String songids=null;
        if(songsIds!=null && songsIds.size()>0){
            for(int i=0;i<songsIds.size();i++){
                if(TextUtils.isEmpty(songids)){
                    songids=songsIds.get(i).worksId;
                }else{
                    songids=songids+","+songsIds.get(i).worksId;
                }
            }
            params.put(songIdsKey,songids);
        }
        AppLinksManager.openActivity(context, AddToPlaylistActivity.class, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlistadd);
        // Views must be bound before the adapter and the empty view are attached to list. The
        // helpers must exist before onNewIntent below starts loading.
        ButterKnife.bind(this);
        inflater = LayoutInflater.from(this);
        adapter = new SimpleWorksAdapter();
        list.setAdapter(adapter);
        emptyView = new EmptyViewHolder(this);
        selectAllOnNextClick = true;

        emptyView.setExternalView(list);
        // The retry target is registered by this method's name as a string, so renaming
        // getCollectionList breaks the retry.
        emptyView.setRetryTarget(this, "getCollectionList");

        titleBar = new TitleBarHolder(this).setTitle("添加我的收藏歌曲").setRightText("取消").setRightTextClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setLeftText("全选").setLeftTextClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Does nothing until works has loaded. With 3 works and the flag true, all
                        // 3 go into selectedWorks. updateSelectionState, also reached through
                        // notifyDataSetChanged, then sets the flag and the label from the counts.
                        if (works.size() > 0) {
                            if (selectAllOnNextClick) {
                                for (int i = 0; i < works.size(); i++) {
                                    selectedWorks.put(works.get(i).worksId, works.get(i));
                                }
                            } else {
                                selectedWorks.clear();
                            }
                            selectAllOnNextClick = !selectAllOnNextClick;
                            updateSelectionState();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

        list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getCollectionList();
            }
        });
        // Runs the same parsing and loading path as later intents, so a first launch and a reused
        // screen behave the same way.
        onNewIntent(getIntent());
    }

    @NotProGuard
    final void getCollectionList() {
        // Each response ends the pull-to-refresh spinner. A success replaces works with the
        // Compose and Music collection items only, and shows a message instead of the list when
        // none remain. A ConnectException shows the network error string, and any other failure
        // shows a generic message.
        emptyView.showLoading();
        Observable<CmdWorksCollectionList.Res> ob = new CmdWorksCollectionList(UserManager.getUserId()).sendAsync(CmdWorksCollectionList.Res.class, this.toString());
        Subscription subscription = ob.subscribe(new Action1<CmdWorksCollectionList.Res>() {
            @Override
            public void call(CmdWorksCollectionList.Res res) {
                list.onRefreshComplete();
                if (res.isSuccess()) {
                    emptyView.hide();
                    works.clear();
                    if (res.result.collections != null && res.result.collections.length > 0) {
                        for (SimpleWorks work : res.result.collections) {
                            if ("Compose".equals(work.type) || "Music".equals(work.type)) {
                                works.add(works.size(), work);
                            }
                        }
                    }
                    if (works.size() == 0) {
                        emptyView.showMessage("没有可以添加的歌曲！");
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    emptyView.showError(res.resInfo);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                list.onRefreshComplete();
                String errorMessage = "收藏列表获取失败";
                if (throwable instanceof ConnectException) {
                    errorMessage = getString(R.string.msg_network_connection_error);
                }
                emptyView.showError(errorMessage);
            }
        });
        SubscriptionManager.getInstance().add(this, subscription);
    }


    final void updateSelectionState() {
        // Compares counts only. With 4 works and 4 selected, the flag becomes false and the label
        // reads 全不选; with 3 of 4 selected it is true and reads 全选. numtext shows the count
        // followed by 首.
        if (selectedWorks.size() == works.size()) {
            selectAllOnNextClick = false;
        } else {
            selectAllOnNextClick = true;
        }
        numtext.setText(selectedWorks.size() + "首");
        if (selectAllOnNextClick)
            titleBar.setLeftText("全选");
        else
            titleBar.setLeftText("全不选");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        // Both values come back from the data Uri query built by launch. works is cleared before
        // the reload, and the parsed ids are appended to initialWorksIds.
        playlistId = uri.getQueryParameter(playlistIdKey);
        String workIds = uri.getQueryParameter(songIdsKey);
        playlistId = uri.getQueryParameter(playlistIdKey);
        works.clear();
        if (!TextUtils.isEmpty(workIds)) {
            String ids[] = StringUtil.splitIgnoringEmpty(workIds, ",");
            if (ids != null && ids.length > 0) {
                initialWorksIds.addAll(Arrays.asList(ids));
            }
        }
        getCollectionList();
    }


    @Override
    protected void onDestroy() {
        // Releases the title bar, then the view bindings, then cancels any pending request tagged
        // with this.toString().
        super.onDestroy();
        titleBar.destroy();
        ButterKnife.unbind(this);
        OkHttpManager.cancelByTag(this.toString());
    }

    public class SimpleWorksAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return works.size();
        }

        @Override
        public Object getItem(int position) {
            return works.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            updateSelectionState();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This local, named works, holds the single row item and hides the activity's works
            // list inside getView.
            final SimpleWorks works = (SimpleWorks) getItem(position);
            View view = convertView;
            if (view == null) {
                // Rows are recycled and convertView is reused when present. The icons, visibility
                // and listeners below are therefore set again on every call, so no state is
                // carried over from another item.
                view = SampleWorksViewHolder.createView(inflater);
            }
            SampleWorksViewHolder.bindView(AddToPlaylistActivity.this, works, view, null, null);

            // The shared works row layout includes a more button and a drag handle. Both are
            // hidden here, and only the radio image is shown for selection.
            ImageButton more = ViewHolder.findView(view, R.id.more);
            ImageView dragHandle = ViewHolder.findView(view,R.id.drag_handle);
            dragHandle.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            View root = ViewHolder.findView(view, R.id.sampleworksroot);
            final ImageButton button = ViewHolder.findView(view, R.id.img);
            if (selectedWorks.containsKey(works.worksId)) {
                button.setImageResource(R.drawable.radiobutton_select);
            } else {
                button.setImageResource(R.drawable.radiobutton_noselect);
            }
            button.setVisibility(View.VISIBLE);
            // The radio button and the whole row toggle the same entry. Each flips its own icon
            // directly instead of redrawing the list, then refreshes the count and the label.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedWorks.containsKey(works.worksId)) {
                        selectedWorks.remove(works.worksId);
                        button.setImageResource(R.drawable.radiobutton_noselect);
                    } else {
                        selectedWorks.put(works.worksId, works);
                        button.setImageResource(R.drawable.radiobutton_select);
                    }
                    updateSelectionState();
                }
            });
            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (selectedWorks.containsKey(works.worksId)) {
                        selectedWorks.remove(works.worksId);
                        button.setImageResource(R.drawable.radiobutton_noselect);
                    } else {
                        selectedWorks.put(works.worksId, works);
                        button.setImageResource(R.drawable.radiobutton_select);
                    }
                    updateSelectionState();
                }
            });


            return view;
        }

    }
}
