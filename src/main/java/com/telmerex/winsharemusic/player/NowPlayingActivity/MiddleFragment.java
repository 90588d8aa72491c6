/*
 * Center pager page showing the album logo, a play-mode button and a song-description button for
 * the current song. It reads state from the application's audio service in updateViews, which runs
 * at view creation and again on start and song-change PlayingEvents. The play-mode button's view
 * id doubles as a mode flag. updateViews sets it to 0 for short works and to 1 when the service
 * repeats short works into the full list, and the click handler reads it back to pick playAll or
 * playShortList. Description text travels in the inspiration button's tag and is posted as a
 * SongInfoEvent for the hosting activity to display.
 */
package com.telmerex.winsharemusic.player.NowPlayingActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.event.SongInfoEvent;
import com.telmerex.winsharemusic.player.Services.AudioPlaybackService;
import com.telmerex.winsharemusic.ui.fragment.BaseFragment;
import com.telmerex.winsharemusic.view.CustomDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class MiddleFragment extends BaseFragment {


    /**
     * start short list or play all
     */
    ImageView playTypeView;
    private ImageView logoView;
    private ImageView inspirationView;
    private CustomDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rtnView = inflater.inflate(R.layout.fragment_play_middle, container, false);
        app = (WinsharemusicApplication) getHostActivity().getApplicationContext();
        playTypeView = (ImageView) rtnView.findViewById(R.id.songplayType);
        logoView = (ImageView) rtnView.findViewById(R.id.logoicon);
        inspirationView = (ImageView) rtnView.findViewById(R.id.inspiration);
        updateViews();
        /*
        设置简介点击事件
         */
        inspirationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the description that updateViews stored for a work; a click before
                // any tag was set posts null.
                showSongInfo((String) v.getTag());
            }
        });

        /*
        播放模式
         */
        playTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 0 is set for short works, so a click there asks the service to play
                // everything. Any other id (1 under short-to-all repeat) switches back to the
                // short list.
                if(playTypeView.getId() == 0){
                    app.getAudioService().playAll();
                } else {
                    app.getAudioService().playShortList();
                }
            }
        });


        // Shows the button at image level 1 straight away when the service is already repeating
        // short works into the full list.
        if(AudioPlaybackService.isRepeatSongShortToAll(app)){
            playTypeView.setVisibility(View.VISIBLE);
            playTypeView.setImageLevel(1);
        }

        return rtnView;
    }

    WinsharemusicApplication app;

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMain(PlayingEvent event) {
        // Start and song-change events both trigger a full refresh. Stop events are ignored, so
        // the last song's logo and buttons stay on screen.
        if(event.type == PlayingEvent.TYPE_START){
            updateViews();
        } else if(event.type == PlayingEvent.TYPE_SONG_CHANGED){
            updateViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it does not outlive the fragment's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * 歌曲简介
     */
    final void showSongInfo(String info) {
        // NowPlayingActivity subscribes to this event. A true flag with text opens its description
        // panel and disables pager swiping until the panel is closed.
        EventBus.getDefault().post(new SongInfoEvent(true, info));
    }

    private void updateViews() {

        /*
        等界面状态初始化了, 才显示
         */
        if (app.isForeground() && app.getAudioService().getQueue().getSize() > 0) {

            /*
            设置专辑图标
             */
            if ((app.getAudioService().getCurrentSongInfo() != null && !TextUtils.isEmpty(app.getAudioService().getCurrentSongInfo().logo))) {
                Glide.with(logoView.getContext().getApplicationContext()).load(app.getAudioService().getCurrentSongInfo().logo).asBitmap()
                        .placeholder(R.drawable.playminuserdef)
                        .into(logoView);
            } else {
                logoView.setImageResource(R.drawable.playminuserdef);
            }
            /*
            设置播放方式
             */

            if (app.getAudioService().getCurrentSong() != null && playTypeView != null) {
                // Short works show the play-mode button at level 0 with id 0, meaning play all on
                // click, and hide the description button.
                if (app.getAudioService().getCurrentSong().category.equals(NowPlayingActivity.shortWorksType)) {
                    playTypeView.setVisibility(View.VISIBLE);
                    playTypeView.setImageLevel(0);
                    playTypeView.setId(0);
                    inspirationView.setVisibility(View.GONE);
                } else if (app.getAudioService().getCurrentSong().category.equals("Works")) {
                    // A work with a description shows the description button and keeps the text in
                    // its tag. Without one, the button goes INVISIBLE, which keeps its layout
                    // space, rather than GONE.
                    if (app.getAudioService().getCurrentSongInfo() != null && !TextUtils.isEmpty(app.getAudioService().getCurrentSongInfo().describe)) {
                        playTypeView.setVisibility(View.GONE);
                        inspirationView.setVisibility(View.VISIBLE);
                        inspirationView.setTag(app.getAudioService().getCurrentSongInfo().describe);
                    } else {
                        playTypeView.setVisibility(View.GONE);
                        inspirationView.setVisibility(View.INVISIBLE);
                    }
                }
            }

        }

        // Runs regardless of the foreground check and overrides the short-works setting with level
        // 1 and id 1, so a click then calls playShortList.
        if(AudioPlaybackService.isRepeatSongShortToAll(app)){
            playTypeView.setVisibility(View.VISIBLE);
            playTypeView.setImageLevel(1);
            playTypeView.setId(1);
        }
    }

}
