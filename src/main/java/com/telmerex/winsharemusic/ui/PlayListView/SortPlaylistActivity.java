/*
 * Screen for reordering and deleting the songs of one playlist. start serializes the song list to
 * JSON and opens the activity with a playlist id and that JSON, and onNewIntent reads the same
 * keys as query parameters of the intent's data URI. It fills works, the current order, and
 * originalWorks, the order at load. A DragSortListView edits works through the adapter, while
 * selectedWorks tracks checked rows and drives the count label and the select-all toggle through
 * refreshSelection. Delete sends a Del request and then drops the songs locally; Done sends the
 * new order only if it differs from originalWorks. Requests are tagged with toString() and
 * canceled in onDestroy.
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.view.ViewHolder;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.event.ChangedPlaylistSongEvent;
import com.telmerex.winsharemusic.event.SongOrderEvent;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdPlayListModifySong;
import com.telmerex.winsharemusic.network.cmd.CmdPlayListSongOrder;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.sampleworks.SampleWorksViewHolder;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.mobeta.android.dslv.DragSortListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class SortPlaylistActivity extends BaseActivity {
    /**
     * Both keys are written by start and read back by onNewIntent, so they must stay in step.
     */
    public static final String SONGS_JSON_KEY = "sgson";
    public static final String PLAYLIST_ID_KEY = "playlistId";
    @Bind(R.id.list)
    DragSortListView list;
    @Bind(R.id.delbtn)
    TextView delbtn;
    @Bind(R.id.numtext)
    TextView numtext;
    /**
     * Rows shown in their current drag order; the adapter reads and edits this list directly.
     */
    List<SimpleWorks> works = new ArrayList<SimpleWorks>();
    /**
     * Order as loaded, compared index by index in saveSortOrder to detect a reorder; removeWorks
     * trims it too.
     */
    private List<SimpleWorks> originalWorks = new ArrayList<>();
    /**
     * Keyed by worksId, so two rows sharing an id count as one selection.
     */
    public HashMap<String, SimpleWorks> selectedWorks = new HashMap<>();
    String playlistId;
    SimpleWorksAdapter adapter;
    private LayoutInflater inflater;
    /**
     * False when only one song is loaded; getView reads it to hide the drag handles.
     */
    private boolean dragEnabled = true;
    /**
     * True means the left title button will select everything on its next click,
     * false means it will clear the selection.
     */
    boolean selectAllOnNextClick = true;
    private TitleBarHolder titleBar;

    @OnClick(R.id.delbtn)
    public void del() {
        if (UserManager.requireLogin(this)) {
            if (selectedWorks.size() > 0) {
                DialogManager.showOkCancelDialog(SortPlaylistActivity.this, "是否要删除所选条目", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ids are joined in HashMap iteration order, not list order, e.g. keys "a"
                        // and "b" give "a,b" or "b,a"; removeList holds the same entries for local
                        // removal.
                        Iterator entries = selectedWorks.entrySet().iterator();
                        String songId = null;
                        List<SimpleWorks> removeList = new ArrayList<>();
                        while (entries.hasNext()) {
                            Map.Entry entry = (Map.Entry) entries.next();
                            String key = (String) entry.getKey();
                            SimpleWorks values = (SimpleWorks) entry.getValue();
                            if (!TextUtils.isEmpty(songId)) {
                                songId += "," + key;
                            } else {
                                songId = key;
                            }
                            removeList.add(values);
                        }
                        deleteSongs(songId, removeList);
                    }
                });

            } else {
                DialogManager.showToast(SortPlaylistActivity.this, "您还没有选择歌曲！");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserLoginStateChangedEvent event) {
        // Finishes when a different user logs in; an event whose user is null leaves the screen
        // open.
        if (event.user != null && !event.user.userId.equals(userId)) {
            finish();
        }
    }

    /**
     * An empty list only shows a toast and does not open the screen.
     */
    public static void start(@NonNull Context context, String playlistId, List<SimpleWorks> works) {
        if (works.size() > 0) {
            String json = new Gson().toJson(works);
            HashMap<String, String> args = new HashMap<>(2);
            args.put(PLAYLIST_ID_KEY, playlistId);
            args.put(SONGS_JSON_KEY, json);
            AppLinksManager.openActivity(context,SortPlaylistActivity.class,args);
        } else {
            DialogManager.showToast(context, "您的歌单没有歌曲！");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlistsort);
        // Must run before anything touches list, numtext or delbtn.
        ButterKnife.bind(this);

        inflater = LayoutInflater.from(this);
        adapter = new SimpleWorksAdapter();
        list.setAdapter(adapter);
        // Drag drops and swipe removals both go through the adapter, so they edit works.
        list.setDropListener(onDrop);

        list.setRemoveListener(onRemove);

        list.setDragScrollProfile(ssProfile);

        selectAllOnNextClick = true;
        titleBar = new TitleBarHolder(this)
                .setTitle("批量管理")
                .setRightText("完成")
                .setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserManager.requireLogin(SortPlaylistActivity.this)) {
                            saveSortOrder();
                        }
                    }
                }).setLeftText("全选").setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selects every row by id or clears them all; refreshSelection then
                        // recomputes the flag from the selection size, so the label follows the
                        // real state.
                        if (selectAllOnNextClick) {
                            for (int i = 0; i < works.size(); i++) {
                                selectedWorks.put(works.get(i).worksId, works.get(i));
                            }
                        } else {
                            selectedWorks.clear();
                        }
                        selectAllOnNextClick = !selectAllOnNextClick;
                        refreshSelection();
                        adapter.notifyDataSetChanged();
                    }
                });

        // Runs last because it calls adapter.notifyDataSetChanged, which calls refreshSelection,
        // which needs numtext and titleBar set.
        onNewIntent(getIntent());
    }

    /**
     * On success the rows are removed locally and a ChangedPlaylistSongEvent carries the new
     * playlist info and the same id string. The server message is shown whether or not the call
     * succeeds; on a network error only a toast appears and the list is unchanged.
     */
    final void deleteSongs(final String songIds, final List<SimpleWorks> list) {
        CmdPlayListModifySong cmd = new CmdPlayListModifySong();
        cmd.req.playlistId = playlistId;
        cmd.req.songIds = songIds;
        cmd.req.mode = "Del";
        cmd.sendAsync(CmdPlayListModifySong.Res.class, this.toString()).subscribe(new Action1<CmdPlayListModifySong.Res>() {
            @Override
            public void call(CmdPlayListModifySong.Res baseResponse) {
                if (!TextUtils.isEmpty(baseResponse.resInfo)) {
                    DialogManager.showToast(SortPlaylistActivity.this, baseResponse.resInfo);
                }
                if (baseResponse.isSuccess()) {
                    removeWorks(list);
                    EventBus.getDefault().post(new ChangedPlaylistSongEvent(1, baseResponse.result.playlistInfo, songIds));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DialogManager.showToast(SortPlaylistActivity.this, "移除歌曲失败!");
            }
        });
    }

    final void refreshSelection() {
        // Equal sizes mean everything is selected, e.g. 3 songs with 3 selected sets the flag
        // false and shows the clear-all label; 0 songs with 0 selected also counts as all
        // selected.
        if (selectedWorks.size() == works.size()) {
            selectAllOnNextClick = false;
        } else {
            selectAllOnNextClick = true;
        }
        numtext.setText(selectedWorks.size() + "首");
        if (selectAllOnNextClick) {
            titleBar.setLeftText("全选");
        } else {
            titleBar.setLeftText("全不选");
        }
    }

    final void removeWorks(List<SimpleWorks> list) {
        // Removes by equals from both lists and by id from the selection, so the count label stays
        // in step.
        for (SimpleWorks sw : list) {
            works.remove(sw);
            originalWorks.remove(sw);
            selectedWorks.remove(sw.worksId);
        }
        adapter.notifyDataSetChanged();
        refreshSelection();
        // Once the last song is gone there is nothing left to sort, so the screen closes.
        if (works.size() == 0) {
            finish();
        }
    }

    final void saveSortOrder() {
        String songIds = null;
        boolean hasChanged = false;
        // With one song or fewer, hasChanged stays false and the screen just closes without a
        // request.
        if (works.size() > 1) {
            for (int i = 0; i < works.size(); i++) {
                // Compares position by position, e.g. original [a,b,c] and current [b,a,c] differ
                // at index 0, so hasChanged is true and songIds becomes "b,a,c".
                if (!works.get(i).worksId.equals(originalWorks.get(i).worksId)) {
                    hasChanged = true;
                }
                if (TextUtils.isEmpty(songIds)) {
                    songIds = works.get(i).worksId;
                } else {
                    songIds += "," + works.get(i).worksId;
                }
            }
        }
        if (hasChanged) {
            CmdPlayListSongOrder cmd = new CmdPlayListSongOrder();
            cmd.req.songIds = songIds;
            cmd.req.playlistId = playlistId;
            cmd.sendAsync(BaseCmd.BaseResponse.class, this.toString()).subscribe(new Action1<BaseCmd.BaseResponse>() {
                @Override
                public void call(BaseCmd.BaseResponse baseResponse) {
                    if (!TextUtils.isEmpty(baseResponse.resInfo)) {
                        DialogManager.showToast(SortPlaylistActivity.this, baseResponse.resInfo);
                    }
                    if (baseResponse.isSuccess()) {
                        // Subscribers receive the reordered works list itself.
                        EventBus.getDefault().post(new SongOrderEvent(playlistId, works));
                    }
                    // Closes after any server response, even a failed one, once its message is
                    // shown; a network error keeps the screen open.
                    finish();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    DialogManager.showToast(SortPlaylistActivity.this, "歌曲排序失败!");
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The song list and playlist id come from query parameters of the data URI.
        Uri data = intent.getData();
        String songsJson = data.getQueryParameter(SONGS_JSON_KEY);
        playlistId = data.getQueryParameter(PLAYLIST_ID_KEY);
        // Both lists are replaced so the change check in saveSortOrder starts from the newly
        // loaded order.
        works.clear();
        originalWorks.clear();
        List<SimpleWorks> list = (List<SimpleWorks>) new Gson().fromJson(songsJson, new TypeToken<List<SimpleWorks>>() {
        }.getType());
        works.addAll(list);
        originalWorks.addAll(list);
        adapter.notifyDataSetChanged();
        if (works.size() == 1) {
            dragEnabled = false;
        } else {
            dragEnabled = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        titleBar.destroy();
        ButterKnife.unbind(this);
        // Cancels any pending requests, which were sent with this same tag.
        OkHttpManager.cancelByTag(this.toString());
    }

    /**
     * Reads the outer works list instead of holding its own data.
     */
    public class SimpleWorksAdapter extends BaseAdapter {
        public void insertWorks(SimpleWorks item, int to) {
            works.add(to, item);
            this.notifyDataSetChanged();
        }

        public void removeItem(Object item) {
            works.remove(item);
            this.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return works.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so a row's id changes when it is dragged.
            return (long) position;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // Shadows the works field with the single item at this position.
            final SimpleWorks works = SortPlaylistActivity.this.works.get(pos);
            if (convertView == null) {
                convertView = SampleWorksViewHolder.createView(inflater);
            }
            SampleWorksViewHolder.bindView(SortPlaylistActivity.this, works, convertView, null, null);
            ImageButton more = ViewHolder.findView(convertView, R.id.more);
            final ImageView dragHandle = ViewHolder.findView(convertView, R.id.drag_handle);
            if (dragEnabled) {
                dragHandle.setVisibility(View.VISIBLE);
            } else {
                dragHandle.setVisibility(View.GONE);
            }
            more.setVisibility(View.GONE);
            final ImageButton img = ViewHolder.findView(convertView, R.id.img);
            // The radio image reflects whether this row's id is in selectedWorks, so recycled
            // views are reset on every bind.
            if (selectedWorks.containsKey(works.worksId)) {
                img.setImageResource(R.drawable.radiobutton_select);
            } else {
                img.setImageResource(R.drawable.radiobutton_noselect);
            }
            img.setVisibility(View.VISIBLE);
            // Toggles selection for this row and updates its image in place; refreshSelection
            // updates the count and toggle label without rebinding the list.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedWorks.containsKey(works.worksId)) {
                        selectedWorks.remove(works.worksId);
                        img.setImageResource(R.drawable.radiobutton_noselect);
                    } else {
                        selectedWorks.put(works.worksId, works);
                        img.setImageResource(R.drawable.radiobutton_select);
                    }
                    refreshSelection();
                }
            });
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            refreshSelection();
        }

        @Override
        public int getCount() {
            return works.size();
        }
    }

    private DragSortListView.DropListener onDrop =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    SimpleWorks item = (SimpleWorks) adapter.getItem(from);
                    adapter.notifyDataSetChanged();
                    adapter.removeItem(item);
                    adapter.insertWorks(item, to);
                }
            };

    private DragSortListView.RemoveListener onRemove =
            new DragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    // Removes the swiped row from works by equals.
                    adapter.removeItem(adapter.getItem(which));
                }
            };

    private DragSortListView.DragScrollProfile ssProfile =
            new DragSortListView.DragScrollProfile() {
                @Override
                public float getSpeed(float w, long t) {
                    if (w > 0.8f) {
                        // Traverse all views in a millisecond
                        return ((float) adapter.getCount()) / 0.001f;
                    } else {
                        return 10.0f * w;
                    }
                }
            };
}
