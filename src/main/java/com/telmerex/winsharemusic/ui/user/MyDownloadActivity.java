/*
 * onCreate takes the download service for the current user id and its list, then adds
 * DownloadFragment, which reads both through its activity field. The fragment's adapter draws each
 * DownloadInfo with a DownloadItemViewHolder. Taps on a row play a queue of finished files, pause
 * or continue a download, or toggle the row's selection in select mode. Deletion goes through
 * removeDownload, so the service, selectedItems and the list change together. The fragment listens
 * to the service while its view exists, and every refresh goes through the adapter's
 * notifyDataSetChanged, which also updates the shuffle count and the select bar.
 */
package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.telmerex.library.util.SharedPreferences;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.download.DownloadInfo;
import com.telmerex.winsharemusic.download.DownloadService;
import com.telmerex.winsharemusic.player.Helpers.SampleSongInfo;
import com.telmerex.winsharemusic.ui.BaseFragmentMusicActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.fragment.BaseFragment;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyListViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.util.FileUtils;
import com.telmerex.winsharemusic.view.DelItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的下载：下载列表，播放、随机播放、暂停/继续、删除、批量管理
 */
public class MyDownloadActivity extends BaseFragmentMusicActivity {

    /**
     * The rows shown, newest first. A copy of the service's list holding the same DownloadInfo
     * objects, so state changes show up here while removals are made on both.
     */
    List<DownloadInfo> downloadList = new ArrayList<DownloadInfo>();
    /**
     * The player's preferences, where the repeat mode is kept.
     */
    SharedPreferences preferences;
    /**
     * The current user's download service: it supplies downloadList, runs pause, continue and
     * delete, and calls the fragment back through DownloadListener.
     */
    DownloadService database;
    private TitleBarHolder titleBar;
    /**
     * The delete panel, shown only while the list is in select mode.
     */
    private View dellay;

    public static void start(@NonNull Context context) {
        AppLinksManager.openActivity(context, MyDownloadActivity.class, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);
        titleBar = new TitleBarHolder(this)
                .setTitle("我的下载")
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new FinishClickListener(this));
        dellay = findViewById(R.id.dellay);
        preferences = SharedPreferences.getInstance(getApplicationContext(), "com.telmerex.winsharemusic.player");
        database = DownloadService.getInstance(getApplicationContext(), UserManager.getUserId());
        // The list starts empty and is replaced here, before the fragment reads it in
        // onCreateView.
        downloadList = database.getDownloadList();
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.lrcon, new DownloadFragment())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        titleBar.destroy();
    }

    /**
     * Callers pass the opposite of the list's select mode: true gives the normal screen (delete
     * panel hidden, mini player shown), false the select screen (delete panel shown, mini player
     * hidden so it does not cover the panel).
     */
    void setNormalMode(boolean normal) {
        dellay.setVisibility(normal ? View.GONE : View.VISIBLE);
        setMiniMusicShown(normal);
    }

    /**
     * The download list with its select bar; the bar (delitemview) and the delete panel (dellay)
     * belong to the activity's layout.
     */
    public static class DownloadFragment extends BaseFragment implements DownloadService.DownloadListener {
        /**
         * Set in onCreateView; the fragment reaches the activity's database and downloadList
         * through it, so it works only inside MyDownloadActivity.
         */
        MyDownloadActivity activity;
        DownloadAdapter adapter;
        DelItemView delItemView;
        /**
         * Selected rows by DownloadInfo id.
         */
        HashMap<String, DownloadInfo> selectedItems = new HashMap<String, DownloadInfo>();
        /**
         * While true, bind shows select marks instead of menu buttons, and a row tap toggles
         * selectedItems instead of playing or pausing.
         */
        boolean selectMode = false;
        private TextView txtPlayNum;
        private EmptyListViewHolder emptyViewHolder;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            activity = (MyDownloadActivity) getHostActivity();
            View view = inflater.inflate(R.layout.fragment_download, container, false);
            ListView listView = (ListView) view.findViewById(R.id.listView);

            // Inflated with no parent because the select bar, not the list, takes it as its title
            // row.
            View playTitle = inflater.inflate(R.layout.view_download_play_title, null);
            playTitle.findViewById(R.id.shufflepaly).setOnClickListener(new RandomPlayClickListener(this));
            txtPlayNum = (TextView) playTitle.findViewById(R.id.playnum);

            // The select bar and delete panel belong to the activity's layout, so they are found
            // through the activity rather than in this fragment's view.
            delItemView = (DelItemView) activity.findViewById(R.id.delitemview);
            delItemView.setTitleLay(playTitle);
            delItemView.setDellay(activity.findViewById(R.id.dellay));
            delItemView.setDelItemViewListener(new SelectionListener(this));

            adapter = new DownloadAdapter();
            listView.setAdapter(adapter);
            // The empty text is set first; the list then shows or hides it by its row count.
            emptyViewHolder = new EmptyListViewHolder(activity);
            emptyViewHolder.showEmpty();
            emptyViewHolder.attachToList(listView);

            // Registered here and removed in onDestroyView, so callbacks arrive only while the
            // adapter has a live list. The refresh after it fills the play count and the select
            // bar before the first draw.
            activity.database.addDownloadListener(this);
            adapter.notifyDataSetChanged();
            return view;
        }

        @Override
        public void onDestroyView() {
            activity.database.removeDownloadListener(this);
            emptyViewHolder.destroy();
            super.onDestroyView();
        }

        /**
         * A download added elsewhere while this screen is open joins the top of the list.
         */
        @Override
        public void onDownloadChanged(DownloadInfo info) {
            // Matching is by id, so a download already listed only refreshes its row.
            boolean listed = false;
            for (DownloadInfo item : activity.downloadList) {
                if (item.getId().equals(info.getId())) {
                    listed = true;
                    break;
                }
            }
            // The identity check adds info only when it is the very object the service maps to its
            // works id, so an object the service no longer holds is not listed. Example: an
            // unlisted id whose works id maps to this same object is inserted at index 0.
            if (!listed && activity.database.getDownloadInfo(info.getWorksId()) == info) {
                activity.downloadList.add(0, info);
            }
            adapter.notifyDataSetChanged();
        }

        /**
         * Clears the select-all mark of the select bar.
         */
        void resetSelection() {
            delItemView.setSelect(false);
        }

        /**
         * Plays the finished downloads of the list as one queue, starting at info. An unfinished
         * info starts the queue at its first song.
         */
        void playDownload(DownloadInfo info) {
            // Example: with rows A finished, B running and C finished, both files present, info C
            // gives the queue [A, C] starting at C, and info B gives the same queue starting at A.
            // A finished row whose file is gone is left out.
            List<SampleSongInfo> songs = new ArrayList<SampleSongInfo>();
            SampleSongInfo current = null;
            for (DownloadInfo item : activity.downloadList) {
                if (item.getState() == HttpHandler.State.SUCCESS && FileUtils.fileExists(item.getFilePath())) {
                    SampleSongInfo song = toSongInfo(item);
                    songs.add(song);
                    if (item.getId().equals(info.getId())) {
                        current = song;
                    }
                }
            }
            // With no finished file at all there is nothing to play, so only a toast is shown.
            if (songs.isEmpty()) {
                DialogManager.showToast(activity, getString(R.string.play_file_err));
                return;
            }
            if (current == null) {
                current = songs.get(0);
            }
            WinsharemusicApplication app = (WinsharemusicApplication) activity.getApplication();
            app.getPlaybackKickstarter().playSongList(activity, songs, current, true);
        }

        /**
         * A downloaded song plays from its file: the player uses lyricUrl as the source of a
         * downloadable song.
         */
        private static SampleSongInfo toSongInfo(DownloadInfo info) {
            SampleSongInfo song = new SampleSongInfo();
            song.title = info.getName();
            song.type = info.getType();
            song.worksId = info.getWorksId();
            song.authorId = info.getAuthorId();
            song.authorName = info.getAuthorName();
            song.picUrl = info.getLogo();
            song.lyricUrl = Uri.fromFile(new File(info.getFilePath())).toString();
            song.downloadable = true;
            return song;
        }

        /**
         * Deletes one download from the service, the selection and the list.
         */
        void removeDownload(DownloadInfo info) {
            // The selection entry is dropped only after the service call succeeds, but the row
            // leaves the list either way.
            try {
                activity.database.removeDownload(info);
                selectedItems.remove(info.getId());
            } catch (DbException e) {
            }
            activity.downloadList.remove(info);
            adapter.notifyDataSetChanged();
            // With the last row gone, the delete panel is hidden and the mini player is shown
            // again.
            if (activity.downloadList.size() == 0) {
                activity.setNormalMode(true);
            }
        }

        private void updatePlayNum() {
            // Counts finished rows only, and unlike playDownload it does not check that the files
            // still exist; two finished rows and one waiting row give 共2首.
            int count = 0;
            for (DownloadInfo item : activity.downloadList) {
                if (item.getState() == HttpHandler.State.SUCCESS) {
                    count++;
                }
            }
            txtPlayNum.setText("随机播放（共" + count + "首）");
        }

        class DownloadAdapter extends BaseAdapter {

            /**
             * Also brings the play title and the select bar in line with the list.
             */
            @Override
            public void notifyDataSetChanged() {
                // Every list refresh in this fragment passes through here, so the play count and
                // the select bar's total and selected counts keep pace with the rows.
                super.notifyDataSetChanged();
                updatePlayNum();
                delItemView.updateSelection(activity.downloadList.size(), selectedItems.size());
            }

            @Override
            public int getCount() {
                return activity.downloadList.size();
            }

            @Override
            public Object getItem(int position) {
                return activity.downloadList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Ids are positions, so they shift when a download is inserted at the top.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                DownloadItemViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_download, parent, false);
                    holder = new DownloadItemViewHolder(DownloadFragment.this, convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (DownloadItemViewHolder) convertView.getTag();
                }
                // A reused row still shows its previous item, so bind runs on every call.
                holder.bind(activity.downloadList.get(position));
                return convertView;
            }
        }

        /**
         * One row: select mark, name, author, state icon (tap to pause or continue), progress and
         * menu button. Tapping the row plays a finished download, pauses or continues another,
         * and in select mode selects it; a long press asks to delete it.
         */
        static class DownloadItemViewHolder {
            final DownloadFragment fragment;
            DownloadInfo downloadInfo;
            private final ImageView imgSelect;
            private final TextView txtName;
            private final TextView txtAuthor;
            private final ImageView imgState;
            private final View btnMore;
            private final View progressLay;
            private final ProgressBar progressBar;
            private final TextView txtProgress;

            DownloadItemViewHolder(DownloadFragment fragment, View view) {
                this.fragment = fragment;
                imgSelect = (ImageView) view.findViewById(R.id.delimg);
                txtName = (TextView) view.findViewById(R.id.name);
                txtAuthor = (TextView) view.findViewById(R.id.txtName);
                imgState = (ImageView) view.findViewById(R.id.infoimg);
                btnMore = view.findViewById(R.id.more);
                progressLay = view.findViewById(R.id.progresslay);
                progressBar = (ProgressBar) view.findViewById(R.id.download_pb);
                txtProgress = (TextView) view.findViewById(R.id.progresstext);

                // Listeners are attached once per row view and are given the holder, whose
                // downloadInfo bind replaces when the view is reused.
                btnMore.setOnClickListener(new ShowMenuClickListener(this));
                imgState.setOnClickListener(new ToggleDownloadClickListener(this));
                final DeleteDownloadClickListener deleteListener = new DeleteDownloadClickListener(this);
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes the long press, so the row's click does not also
                        // fire.
                        deleteListener.onClick(v);
                        return true;
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickRow();
                    }
                });
            }

            void bind(DownloadInfo info) {
                downloadInfo = info;
                txtName.setText(info.getName());
                txtAuthor.setText(info.getAuthorName());
                // In select mode the mark follows selectedItems by id, and the menu button is
                // hidden.
                if (fragment.selectMode) {
                    imgSelect.setVisibility(View.VISIBLE);
                    imgSelect.setImageResource(fragment.selectedItems.containsKey(info.getId())
                            ? R.drawable.radiobutton_select : R.drawable.radiobutton_noselect);
                    btnMore.setVisibility(View.GONE);
                } else {
                    imgSelect.setVisibility(View.GONE);
                    btnMore.setVisibility(View.VISIBLE);
                }

                HttpHandler.State state = info.getState();
                // A finished row shows the author in place of the progress line and skips the
                // rest.
                if (state == HttpHandler.State.SUCCESS) {
                    imgState.setImageResource(R.drawable.download_com);
                    progressLay.setVisibility(View.GONE);
                    txtAuthor.setVisibility(View.VISIBLE);
                    return;
                }
                txtAuthor.setVisibility(View.GONE);
                progressLay.setVisibility(View.VISIBLE);
                // Multiplying before dividing keeps whole percents: 3,000,000 of 12,000,000 bytes
                // gives 25. A length of 0 or less shows 0% and an empty size text.
                int percent = info.getFileLength() > 0 ? (int) (info.getProgress() * 100 / info.getFileLength()) : 0;
                progressBar.setMax(100);
                progressBar.setProgress(percent);
                String size = info.getFileLength() > 0
                        ? FileUtils.formatFileSize(info.getProgress()) + "/" + FileUtils.formatFileSize(info.getFileLength())
                        : "";
                if (state == HttpHandler.State.WAITING) {
                    imgState.setImageResource(R.drawable.download_wait);
                    txtProgress.setText("等待下载");
                } else if (state == HttpHandler.State.CANCELLED) {
                    imgState.setImageResource(R.drawable.download_stop);
                    txtProgress.setText("已暂停 " + size);
                } else if (state == HttpHandler.State.FAILURE) {
                    imgState.setImageResource(R.drawable.download_err);
                    txtProgress.setText("下载失败 " + size);
                } else {
                    imgState.setImageResource(R.drawable.downloading);
                    txtProgress.setText(percent + "% " + size);
                }
            }

            private void onClickRow() {
                // The mark changes directly on this row instead of through a full refresh, and
                // then the select bar gets the new counts.
                if (fragment.selectMode) {
                    if (fragment.selectedItems.containsKey(downloadInfo.getId())) {
                        fragment.selectedItems.remove(downloadInfo.getId());
                        imgSelect.setImageResource(R.drawable.radiobutton_noselect);
                    } else {
                        fragment.selectedItems.put(downloadInfo.getId(), downloadInfo);
                        imgSelect.setImageResource(R.drawable.radiobutton_select);
                    }
                    fragment.delItemView.updateSelection(fragment.activity.downloadList.size(), fragment.selectedItems.size());
                } else if (downloadInfo.getState() == HttpHandler.State.SUCCESS) {
                    if (FileUtils.fileExists(downloadInfo.getFilePath())) {
                        fragment.playDownload(downloadInfo);
                    } else {
                        DialogManager.showToast(fragment.getHostActivity(), fragment.getString(R.string.play_file_err));
                    }
                } else {
                    toggleDownload();
                }
            }

            /**
             * Continues a paused or failed download, pauses a waiting or running one; a finished
             * one is left alone.
             */
            void toggleDownload() {
                HttpHandler.State state = downloadInfo.getState();
                try {
                    if (state == HttpHandler.State.FAILURE || state == HttpHandler.State.CANCELLED) {
                        fragment.activity.database.resumeDownload(downloadInfo);
                    } else if (state != HttpHandler.State.SUCCESS) {
                        fragment.activity.database.stopDownload(downloadInfo);
                    }
                } catch (DbException e) {
                }
                // The list is refreshed even when the service call throws, so the row shows
                // whatever state the info now holds.
                fragment.adapter.notifyDataSetChanged();
            }

            /**
             * Asks first, then deletes the download and its file.
             */
            void deleteDownload() {
                // Kept in a final local because this holder may be rebound to another row while
                // the dialog is open; the delete then still applies to the download the dialog was
                // opened for.
                final DownloadInfo info = downloadInfo;
                DialogManager.showOkCancelDialog(fragment.getHostActivity(), "确定要删除该下载吗", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.removeDownload(info);
                    }
                });
            }
        }
    }
}
