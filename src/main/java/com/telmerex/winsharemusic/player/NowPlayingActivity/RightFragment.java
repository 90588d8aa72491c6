/*
 * Shows the author panel beside the now-playing screen: a header with the author's description and
 * a list of the author's works. Author data is fetched by works id through CmdGetAuthorInfo,
 * cached in a static map and applied to the header and the shared works list, which WorksAdapter
 * renders. EventBus events on the main thread update like and comment figures on listed works, and
 * a PlayingEvent of type 0 loads another works id. Tapping a non-lyric work rebuilds the playback
 * queue from the list's songs and starts that song.
 */
package com.telmerex.winsharemusic.player.NowPlayingActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.library.view.ViewHolder;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.event.WorkDotGoodEvent;
import com.telmerex.winsharemusic.event.WorksCommentChangedEvent;
import com.telmerex.winsharemusic.network.cmd.CmdGetAuthorInfo;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.player.Helpers.QueryBuilderHelper;
import com.telmerex.winsharemusic.player.Helpers.SampleSongInfo;
import com.telmerex.winsharemusic.player.Services.AudioPlaybackService;
import com.telmerex.winsharemusic.ui.fragment.BaseFragment;
import com.telmerex.winsharemusic.ui.sampleworks.SampleWorksViewHolder;
import com.telmerex.winsharemusic.view.ExpandableTextView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;

public class RightFragment extends BaseFragment {
    /**
     * Keyed by works id and static, so every instance shares it; no entry is removed here, so a
     * works id is fetched from the network once per process.
     */
    static HashMap<String, CmdGetAuthorInfo.Result> resultCache = new HashMap<>();

    private String worksId;
    public String authorId;
    /**
     * Shared list that onEvent handlers, applyResult and WorksAdapter all read or change; the
     * adapter reads it directly, so callers must notify the adapter after a change.
     */
    List<SimpleWorks> works = new ArrayList<>();
    WorksAdapter adapter;
    private ListView listView;
    private View headerView;
    private LayoutInflater inflater;
    private ExpandableTextView descView;
    private View divider;

    WinsharemusicApplication app;
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(WorksCommentChangedEvent event) {
        // Events with a null or empty commentId are ignored, and only the first works whose
        // worksId matches is updated before returning.
        if (event == null || TextUtils.isEmpty(event.commentId)) {
            return;
        }
        for (SimpleWorks worksInfo : works) {
            if (event.commentId.equals(worksInfo.worksId)) {
                worksInfo.commentTotal = event.workId;
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                return;
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(WorkDotGoodEvent event) {
        // Same pattern as the comment handler: an empty workId is ignored and only the first
        // matching works is changed, then the list is redrawn.
        if (event == null || TextUtils.isEmpty(event.workId)) {
            return;
        }
        for (SimpleWorks worksInfo : works) {
            if (event.workId.equals(worksInfo.worksId)) {
                worksInfo.dotGood = event.userId;
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                return;
            }
        }
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Rows built by WorksAdapter use this host-activity inflater, while the layout and header
        // use the inflater passed in.
        this.inflater = LayoutInflater.from(getHostActivity());
        app = (WinsharemusicApplication) getHostActivity().getApplicationContext();
        View v = inflater.inflate(R.layout.fragment_play_right, container, false);
        listView = (ListView) v.findViewById(R.id.list);
        headerView = inflater.inflate(R.layout.item_authorinfo_head, null);
        descView = (ExpandableTextView) headerView.findViewById(R.id.expand_text_view);
        divider = headerView.findViewById(R.id.line);
        listView.removeHeaderView(headerView);
        listView.addHeaderView(headerView);
        adapter = new WorksAdapter();
        listView.setAdapter(adapter);
        // Here worksId is the value stored by setArguments; on this first call loading is false
        // and pendingId is null, so the request goes out unless the cache already holds it.
        loadAuthorInfo(worksId);
        return v;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Runs before onCreateView, so the id is in place when the first load starts.
        worksId = args.getString("worksId");
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(PlayingEvent event) {
        // Only type 0 triggers a load; its message is read as the works id. This fragment itself
        // posts type 2 from applyResult.
        if (event.type == 0) {
            loadAuthorInfo(event.message);
        }
    }

    String pendingId;
    /**
     * Guards stop duplicate requests. Example: after loadAuthorInfo("w1") is in flight, a second
     * call with "w1" sees this.worksId equal and loading true, so it returns. If the reply
     * succeeds with a null result, pendingId stays "w1", so later calls for "w1" are still
     * skipped. After an error pendingId is cleared, so the same id can be tried again.
     */
    protected void loadAuthorInfo(final String worksId) {
        if (TextUtils.isEmpty(worksId)) {
            return;
        }
        // A cache hit applies the result at once and leaves worksId, loading and pendingId
        // untouched.
        CmdGetAuthorInfo.Result result = resultCache.get(worksId);
        if (result != null) {
            applyResult(result);
            return ;
        }
        if (worksId.equals(this.worksId) && (loading || worksId.equals(pendingId))) {
            return;
        }
        this.worksId = worksId;
        loading = true;
        pendingId = worksId;
        CmdGetAuthorInfo cmd = new CmdGetAuthorInfo();
        cmd.req.workId = worksId;
        // The host activity's string form is passed as the second argument to sendAsync; both
        // callbacks redraw the list and clear loading.
        cmd.sendAsync(CmdGetAuthorInfo.Res.class, getHostActivity().toString())
                .subscribe(new Action1<CmdGetAuthorInfo.Res>() {
                    @Override
                    public void call(CmdGetAuthorInfo.Res o) {
                        if (o.isSuccess()) {
                            pendingId = worksId;
                            if (o.result != null) {
                                resultCache.put(worksId, o.result);
                                applyResult(o.result);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        loading = false;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading = false;
                        pendingId = null;
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Shows the description and divider only when desc is non-empty. The works list is replaced
     * only when the reply has at least one work, and authorId is taken from the first.
     * PlayingEvent type 2 is posted with the fragment's worksId field and the head image whenever
     * workses is non-null, even if it is empty.
     */
    private void applyResult(CmdGetAuthorInfo.Result result) {
        if (descView != null) {
            if (!TextUtils.isEmpty(result.desc)) {
                descView.setText(result.desc);
                descView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                descView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }
        if (result.workses != null) {
            if (result.workses.size() > 0) {
                authorId = result.workses.get(0).authorId;
                works.clear();
                works.addAll(result.workses);
            }

            EventBus.getDefault().post(new PlayingEvent(2, worksId, result.headImage));
        }
    }

    boolean loading = false;

    /**
     * getItem and getItemId both return the position; rows read RightFragment's works list
     * directly.
     */
    public class WorksAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final SimpleWorks works = RightFragment.this.works.get(i);
            if (view == null) {
                view = SampleWorksViewHolder.createView(inflater);
            }
            TextView nameView = ViewHolder.findView(view, R.id.name);
            if (nameView != null) {
                // Name text is forced to white on every bind, including recycled rows.
                nameView.setTextColor(getResources().getColor(android.R.color.white));
            }
            SampleWorksViewHolder.bindView(getHostActivity(), works, view, null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Works typed "Lyric" open WordActivity. Any other type becomes the queue:
                    // every non-lyric work in list order. The list and the chosen song are saved,
                    // the player is stopped, QueryBuilderHelper is reset to the new list, the
                    // service is marked as preparing, and playback starts at the index of the
                    // tapped song in that list.
                    if (!works.type.equals("Lyric")) {
                        List<SampleSongInfo> sampleSongInfoList = new ArrayList<SampleSongInfo>();
                        for (SimpleWorks mysimpleWorks : RightFragment.this.works) {
                            if (!mysimpleWorks.type.equals("Lyric"))
                                sampleSongInfoList.add(SampleSongInfo.fromSimpleWorks(mysimpleWorks));
                        }
                        AudioPlaybackService.saveSongList(app, sampleSongInfoList, false);
                        AudioPlaybackService.saveSongPlay(app, SampleSongInfo.fromSimpleWorks(works));
                        app.getAudioService().getMediaPlayer().stop();
                        QueryBuilderHelper.getInstance().clear();
                        QueryBuilderHelper.getInstance().setSongs(sampleSongInfoList);
                        app.getAudioService().setPreparing(true);
                        app.getAudioService().playSongAt(QueryBuilderHelper.getInstance().indexOfSong(SampleSongInfo.fromSimpleWorks(works)));
                    } else {
                        WordActivity.start(getHostActivity(), works);
                    }
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return works.size();
        }



    }
}
