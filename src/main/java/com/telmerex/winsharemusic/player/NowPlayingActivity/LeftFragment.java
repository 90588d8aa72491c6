/*
 * Shows the current song's lyrics on one pager page. It reads the song once from the application's
 * audio service when the view is created, then stays current through event bus events: a
 * song-change PlayingEvent re-runs the visibility logic, and each LyricTimeEvent moves the scroll
 * view's playback time. The lyric view and the placeholder text view are toggled as a pair, so
 * after updating a non-null song exactly one of them is visible. Both views are assigned in
 * onCreateView, and the time handler dereferences the lyric view directly.
 */
package com.telmerex.winsharemusic.player.NowPlayingActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.network.dataType.SongInfo;
import com.telmerex.winsharemusic.player.lrc.ScrollLyricView;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.fragment.BaseFragment;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class LeftFragment extends BaseFragment {


    private ScrollLyricView lyricView;
    private TextView noLyricView;

    /**
     * Does nothing for a null song. When lyrics are allowed, the scroll view shows only for
     * non-empty text and the placeholder shows otherwise. When lyrics are not allowed, the
     * placeholder shows, and the reason is toasted only if one is given.
     */
    private void updateLyric(SongInfo songInfo) {
        if (songInfo != null) {
            if (songInfo.canDisplayLyric) {

                if(!TextUtils.isEmpty(songInfo.lyric)){
                    lyricView.setLyric(songInfo.lyric);
                    noLyricView.setVisibility(View.GONE);
                    lyricView.setVisibility(View.VISIBLE);
                } else {
                    noLyricView.setVisibility(View.VISIBLE);
                    lyricView.setVisibility(View.GONE);
                }
            } else {
                noLyricView.setVisibility(View.VISIBLE);
                lyricView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(songInfo.unDisplayLyric)) {
                    DialogManager.showToast(getHostActivity(), songInfo.unDisplayLyric);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(PlayingEvent event) {
        // Only song-change events matter here. Their data is cast to SongInfo, so a poster must
        // attach a SongInfo or null, and updateLyric ignores null.
        if(event.type == PlayingEvent.TYPE_SONG_CHANGED){
            updateLyric((SongInfo)event.data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(LyricTimeEvent event) {
        // Forwards every playback time tick to the scroll view. It runs on the main thread because
        // it touches a view.
        lyricView.setMusicTime(event.time);
    }

    private WinsharemusicApplication app;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The application object is the route to the shared audio service that supplies the
        // current song.
        app = (WinsharemusicApplication) getHostActivity().getApplicationContext();
        View rtnView = inflater.inflate(R.layout.fragment_play_left, container, false);
        lyricView = (ScrollLyricView) rtnView.findViewById(R.id.lyricTxt);
        noLyricView = (TextView) rtnView.findViewById(R.id.nolyricTxt);
        // Initial fill happens only when the app reports foreground and the queue holds at least
        // one song. Otherwise the layout's default visibility stays until a song-change event
        // arrives.
        if (app.isForeground() && app.getAudioService().getQueue().getSize() > 0) {
            updateLyric(app.getAudioService().getCurrentSongInfo());
        }
        return rtnView;
    }
}
