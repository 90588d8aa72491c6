/*
 * Drives the now-playing control strip: play/pause, previous/next, repeat mode, the seek bar with
 * its time labels, the download-or-like icon, author details and the song-list dialog. The
 * constructor binds the views from the activity and registers for EventBus events and for local
 * broadcasts with the action NEW_SONG_UPDATE_UI. Each extra in those broadcasts triggers a refresh
 * that reads state from app.getAudioService(). While playback runs, progressRunnable polls the
 * service's position every 100 ms on the handler. It moves the seek bar, and updateTimeDisplay
 * posts LyricTimeEvent for the lyric view. release must be called to unregister from EventBus,
 * close the dialog and stop the polling.
 */
package com.telmerex.winsharemusic.player.NowPlayingActivity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.RoundBitampTransformation;
import com.telmerex.winsharemusic.ShareManager;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.download.DownloadService;
import com.telmerex.winsharemusic.event.AddMsgEvent;
import com.telmerex.winsharemusic.event.FileDownloadEvent;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.network.cmd.CmdWorksDotGood;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.network.dataType.SongInfo;
import com.telmerex.winsharemusic.player.Helpers.QueryBuilderHelper;
import com.telmerex.winsharemusic.player.Helpers.SampleSongInfo;
import com.telmerex.winsharemusic.player.Services.AudioPlaybackService;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.MaryaneActivity;
import com.telmerex.winsharemusic.ui.user.OtherInfoActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.util.TimeUtil;
import com.telmerex.winsharemusic.view.CustomBottomDialog;
import com.telmerex.winsharemusic.view.CustomWorksBottomDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import rx.functions.Action1;

/**
 * 播放器音频播放控制界面，包括：歌曲时间条、播放/暂停键、上/下一曲键等
 */
public class PlayCtlView {
    public static final String LIKE_LYRIC_VIEW_KEY = "likeLyricView";
    public static final String NOW_PLAYING_NO_SONG_KEY = "NOW_PLAYING_NO_SONG";
    public static final String LIKE_COMPOSE_VIEW_KEY = "likeComposeView";
    public static final String SAMPLE_WORKS_TYPE_KEY = "SAMPLEWORKS_TYPE";

    /**
     * A pager position with this value skips the queue lookup in the UpdatePagerPosition branch of
     * the receiver.
     */
    private static final int INVALID_POSITION = -1;
    /**
     * Holds the worksId of the song last shown, set by updateLastSongId. The UpdatePagerPosition
     * branch compares against it, so a page change to the same song does not reload the song info.
     */
    String lastSongId;
    // 当前正在播放的作品
    private SongInfo songInfo;
    /**
     * Set by updateSampleSongInfo. updateSongInfo sends its worksId in the PlayingEvent, or "0"
     * while it is still null.
     */
    private SampleSongInfo sampleSongInfo;
    WinsharemusicApplication app;
    /**
     * Actually marks whether the wait animation is running. It stops startPlayWaitAnimation from
     * restarting the animation on every preparing broadcast.
     */
    boolean playingSeekBarEnabled = false;
    /**
     * Rebuilt each time the song-list dialog opens. It is kept here so the INIT_SAMPLESONGINFO
     * broadcast can refresh an open list.
     */
    SongListAdapter songListAdapter;
    Activity activity;
    /**
     * At most one list dialog exists at a time. Opening a new one cancels the old one, and release
     * dismisses it.
     */
    CustomBottomDialog bottomDialog;

    /***播放器所有控件*/
    @Bind(R.id.songslist)
    ImageButton songslist;
    @Bind(R.id.playerCount)
    TextView playerCount;
    @Bind(R.id.playwait)
    ImageButton playwait;
    @Bind(R.id.playerIcon)
    ImageButton playerIcon;
    @Bind(R.id.author)
    TextView author;
    @Bind(R.id.nextButton)
    ImageButton nextButton;
    @Bind(R.id.playwaitins)
    ImageButton playwaitins;
    @Bind(R.id.usericon)
    ImageView usericon;
    @Bind(R.id.playPauseButton)
    ImageButton playPauseButton;
    @Bind(R.id.repeatButton)
    ImageButton repeatButton;
    @Bind(R.id.playingSeekLay)
    RelativeLayout playingSeekLay;
    @Bind(R.id.controllay)
    LinearLayout controllay;
    @Bind(R.id.startTime)
    TextView startTime;
    @Bind(R.id.previousButton)
    ImageButton previousButton;
    @Bind(R.id.time)
    TextView time;
    @Bind(R.id.totalTime)
    TextView totalTime;
    @Bind(R.id.playerShare)
    ImageButton playerShare;
    @Bind(R.id.playerRewardIcon)
    ImageButton playerRewardIcon;
    @Bind(R.id.nowPlayingSeekBar)
    SeekBar nowPlayingSeekBar;

    /**
     * Does nothing until the service exists and has loaded details for the current song. The
     * author id and name come from those details.
     */
    @OnClick(R.id.usericon)
    public void openUserInfo() {
        if (app.getAudioService() != null && app.getAudioService().getCurrentSongInfo() != null) {
            OtherInfoActivity.start(activity, app.getAudioService().getCurrentSongInfo().authorId, app.getAudioService().getCurrentSongInfo().author);
        }
    }

    /**
     * 配置播放器模块事件响应处理相关
     *
     * @param activity 播放器所在的页面
     */
    public PlayCtlView(@NonNull Activity activity) {
        this.activity = activity;
        // Binding must come before setupListeners, because that method dereferences the bound
        // views right away.
        ButterKnife.bind(this, activity);
        setupListeners();
    }

    /**
     * Clearing the flag here lets the next preparing phase start the animation again.
     */
    private void stopPlayWaitAnimation() {
        playingSeekBarEnabled = false;
        playwait.clearAnimation();
    }

    private void startPlayWaitAnimation() {
        if (!playingSeekBarEnabled) {
            Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.play_wait_anim);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            playwait.startAnimation(operatingAnim);
            playingSeekBarEnabled = true;
        }
    }

    /**
     * Shows the waiting UI only when isShow is true and the service is still preparing and not yet
     * prepared. Every other case hides the waiting views and shows the play/pause button. In those
     * cases the icon is refreshed only while the app is in the foreground; otherwise it keeps its
     * old image. Nothing happens before the service exists.
     */
    public void updatePlayState(boolean isShow) {
        if (app.getAudioService() != null) {
            if (isShow && !app.getAudioService().isPrepared() && app.getAudioService().isPreparing()) {
                // 播放器装备中，等待界面初始化中，暂停/开始按钮不可用
                playPauseButton.setVisibility(View.GONE);
                playwait.setVisibility(View.VISIBLE);
                playwaitins.setVisibility(View.VISIBLE);
                startPlayWaitAnimation();
            } else {
                stopPlayWaitAnimation();
                // 界面初始化完成，可以进行正常操作
                playwait.setVisibility(View.GONE);
                playwaitins.setVisibility(View.GONE);
                if (app.isForeground()) {
                    if (app.getAudioService().isPlaying()) {
                        playPauseButton.setImageResource(R.drawable.pause);
                        // The view id is reused to record which icon is shown, and setPlayingIcon
                        // and setPausedIcon read it back. After this call the view's id no longer
                        // equals R.id.playPauseButton.
                        playPauseButton.setId(R.drawable.pause);
                    } else {
                        playPauseButton.setImageResource(R.drawable.play);
                        playPauseButton.setId(R.drawable.play);
                    }
                }
                playPauseButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化程序事件响应处理
     */
    private void setupListeners() {
        // The application object holds the audio service that every handler below reads. It is set
        // here, before any listener can fire.
        app = (WinsharemusicApplication) activity.getApplicationContext();

        // The registration must be balanced by release, or the bus keeps a reference to this
        // object and the activity.
        EventBus.getDefault().register(this);

        // All service-driven UI updates arrive through this single action. The receiver below
        // tells them apart by their extras.
        LocalBroadcastManager.getInstance(app)
                .registerReceiver(playbackReceiver, new IntentFilter("com.telmerex.winsharemusic.player.NEW_SONG_UPDATE_UI"));

        // Cancels a song that is still preparing. It stops the player and removes the prepared
        // listener, so a late completion cannot start playback. Any exception from the player is
        // swallowed, so the preparing flags are still cleared and the normal controls come back
        // through updatePlayState(false).
        playwaitins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (app.getAudioService() != null) {
                    app.getAudioService().setPrepared(false);
                    try {
                        app.getAudioService().getPlayer().stop();
                        app.getAudioService().getPlayer().setOnPreparedListener(null);
                    } catch (Exception e) {
                    }
                    app.getAudioService().setPreparing(false);
                    updatePlayState(false);
                }
            }
        });

        playerRewardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (app.getAudioService().getCurrentSong() != null) {
                    MaryaneActivity.start(view.getContext(), app.getAudioService().getCurrentSong().title
                            , app.getAudioService().getCurrentSong().worksId);
                }
            }
        });

        playerShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (app.getAudioService() != null && app.getAudioService().getCurrentSong() != null) {
                    ShareManager.create(activity).loadShareAndShare("Works"
                            , app.getAudioService().getCurrentSong().worksId);
                }
            }
        });

        // The icon does two jobs. For works other than ShortWorks it starts the download flow; for
        // ShortWorks it sends a like. The checks run in order: a downloadable song shows "already
        // downloaded", a queued one shows "already in the queue", and only otherwise is a download
        // requested. Because of the short-circuit, login is asked for only when the download needs
        // a purchase.
        playerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!app.getAudioService().getCurrentSong().category.equals("ShortWorks")) {
                    MobclickAgent.onEvent(activity, "activity_source_download", app.getAudioService().getCurrentSong().worksId);
                    if (app.getAudioService().getCurrentSongInfo() != null
                            && app.getAudioService().getCurrentSong() != null
                            && app.getAudioService().getCurrentSong().downloadable) {
                        DialogManager.showToast(activity, "您已经下载过了");
                    } else if (DownloadService.getInstance(app, UserManager.getUserId()).getQueuedWorks(app.getAudioService().getCurrentSong().worksId) != null) {
                        DialogManager.showToast(activity, "已经在下载队列");
                    } else if (app.getAudioService().getCurrentSongInfo() != null) {
                        if (!app.getAudioService().getCurrentSongInfo().isDownloadNeedPurchase || UserManager.requireLogin(activity))
                            CustomWorksBottomDialog.requestDownload(activity, SimpleWorks.getSimpleWorks(app.getAudioService().getCurrentSongInfo(), app.getAudioService().getCurrentSong().worksId), true);
                    }
                } else {
                    if (app.getAudioService().getCurrentSong() != null) {
                        // The request is sent with the activity's toString as its tag. On success
                        // the new like count is written into the cached song info and shown
                        // through updateDownloadCount. Any server message is shown as a toast, and
                        // a network error shows the connection error string.
                        new CmdWorksDotGood(app.getAudioService().getCurrentSong().worksId).sendAsync(CmdWorksDotGood.Res.class, activity.toString())
                                .subscribe(new Action1<CmdWorksDotGood.Res>() {
                                    @Override
                                    public void call(CmdWorksDotGood.Res res) {
                                        DialogManager.dismissDialog();
                                        if (res.isSuccess()) {
                                            if (app.getAudioService().getCurrentSongInfo() != null && res.result.works != null) {
                                                app.getAudioService().getCurrentSongInfo().dotGood = res.result.works.dotGood;
                                            }
                                            if (res.result.works != null) {
                                                updateDownloadCount(res.result.works.dotGood);
                                            }
                                        }
                                        if (!TextUtils.isEmpty(res.resInfo)) {
                                            DialogManager.showToast(activity, res.resInfo);
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        DialogManager.showToast(activity, activity.getResources().getString(R.string.msg_network_connection_error));
                                    }
                                });
                    }
                }
            }
        });

        // Sets a starting icon and id so setPlayingIcon and setPausedIcon have a known state.
        // updatePlayPauseIcon then corrects it when the app is in the foreground.
        playPauseButton.setImageResource(R.drawable.pause);
        playPauseButton.setId(R.drawable.pause);

        nextButton.setImageResource(R.drawable.btn_playback_next);

        previousButton.setImageResource(R.drawable.btn_playback_previous);

        updatePlayPauseIcon();

        nowPlayingSeekBar.setOnSeekBarChangeListener(seekBarListener);

        nextButton.setOnClickListener(nextClickListener);
        previousButton.setOnClickListener(previousClickListener);
        playPauseButton.setOnClickListener(playPauseClickListener);
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleRepeatMode(repeatButton, false);
            }
        });

        updateRepeatButton(repeatButton, false);

        songslist.setOnClickListener(songListClickListener);

        playPauseButton.setHapticFeedbackEnabled(true);
    }

    /**
     * Handles only events whose status is 2 and whose url field equals the current worksId. It
     * then shows the same empty count and level-1 icon that updateDownloadCount uses for a work
     * that is already downloaded.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(FileDownloadEvent fileDownloadEvent) {
        if (fileDownloadEvent.status == 2) {
            if (app.getAudioService() != null && app.getAudioService().getCurrentSong() != null &&
                    fileDownloadEvent.url.equals(app.getAudioService().getCurrentSong().worksId)) {
                playerCount.setText("");
                playerIcon.setImageLevel(1);
            }
        }
    }

    /**
     * The downloaded state is looked up through a DownloadService instance keyed by the user id,
     * so it can change when the user logs in or out. This handler re-runs the check for the
     * current song.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserLoginStateChangedEvent stateChangedEvent) {
        if (app.getAudioService() != null && app.getAudioService().getCurrentSong() != null &&
                !app.getAudioService().getCurrentSong().category.equals("ShortWorks")) {
            if (DownloadService.getInstance(app, UserManager.getUserId()).getDownloadedWorks(app.getAudioService().getCurrentSong().worksId) != null) {
                playerCount.setText("");
                playerIcon.setImageLevel(1);
            } else {
                if (app.getAudioService().getCurrentSongInfo() != null) {
                    playerCount.setText(app.getAudioService().getCurrentSongInfo().downloadTotal);
                }
                playerIcon.setImageLevel(0);
            }
        }
    }

    /**
     * The event's title is compared with the current worksId, and its content becomes the cached
     * commentTotal. Failed events and other songs are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(AddMsgEvent addMsgEvent) {
        if (addMsgEvent.success) {
            if (app.getAudioService() != null && app.getAudioService().getCurrentSongInfo() != null &&
                    app.getAudioService().getCurrentSong() != null &&
                    addMsgEvent.title.equals(app.getAudioService().getCurrentSong().worksId)) {
                app.getAudioService().getCurrentSongInfo().commentTotal = addMsgEvent.content;
            }
        }
    }

    /**
     * 根据作品类型显示点赞或下载图标
     *
     * @param dotgood 点赞标识，true--点赞；false--下载
     */
    public void updateDownloadIcon(boolean dotgood) {
        if (dotgood) {
            playerIcon.setImageResource(R.drawable.player_icon_dotgood_level);
        } else {
            playerIcon.setImageResource(R.drawable.player_icon_download_level);
        }
    }

    /**
     * 根据传递进来的数量更新下载相关图标
     *
     * @param downloadCount 下载数量
     */
    private void updateDownloadCount(String downloadCount) {
        if (app.getAudioService() != null &&
                app.getAudioService().getCurrentSong() != null &&
                !app.getAudioService().getCurrentSong().category.equals("ShortWorks")) {
            if (DownloadService.getInstance(app, UserManager.getUserId()).getDownloadedWorks(app.getAudioService().getCurrentSong().worksId) != null) {
                playerCount.setText("");
                playerIcon.setImageLevel(1);
            } else {
                playerCount.setText(downloadCount);
                playerIcon.setImageLevel(0);
            }
        } else {
            playerCount.setText(downloadCount);
            playerIcon.setImageLevel(0);
        }
    }

    /**
     * 保存当前作品ID
     */
    final void updateLastSongId() {
        if (app.isForeground() && app.getAudioService().getQueue().getSize() > 0 &&
                (app.getAudioService().getCurrentSong()) != null) {

            lastSongId = app.getAudioService().getCurrentSong().worksId;

            updateDownloadCount("0");
        }
    }

    /**
     * 保存当前作品信息
     */
    final void updateSampleSongInfo() {
        if (app.isForeground() && app.getAudioService().getQueue().getSize() > 0 &&
                (app.getAudioService().getCurrentSong()) != null) {

            sampleSongInfo = (app.getAudioService().getCurrentSong());

            usericon.setImageResource(R.drawable.userdeficon);

        }
    }

    /**
     * 更新当前正在播放的作品内容
     */
    final void updateSongInfo() {
        if (app.isForeground() && app.getAudioService().getQueue().getSize() > 0 &&
                (app.getAudioService().getCurrentSongInfo()) != null) {

            songInfo = (app.getAudioService().getCurrentSongInfo());

            if (!songInfo.canPlay || TextUtils.isEmpty(songInfo.playUrl)) {
                updatePlayState(false);
            }

            time.setText(songInfo.publishTime);

            if (!app.getAudioService().getCurrentSong().category.equals("ShortWorks")) {
                updateDownloadIcon(false);
                updateDownloadCount(app.getAudioService().getCurrentSongInfo().downloadTotal);
            } else {
                updateDownloadIcon(true);
                updateDownloadCount(app.getAudioService().getCurrentSongInfo().dotGood);
            }

            author.setText(songInfo.author);

            loadUserIcon(songInfo.authorHead);

            if (sampleSongInfo != null) {
                EventBus.getDefault().post(new PlayingEvent(1, sampleSongInfo.worksId, songInfo));
            } else {
                EventBus.getDefault().post(new PlayingEvent(1, "0", songInfo));
            }
        }
    }


    /**
     * Song list button
     */
    private View.OnClickListener songListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (QueryBuilderHelper.getInstance().getSize() == 0) {
                DialogManager.showToast(activity, activity.getString(R.string.song_list_empty));
            } else {
                if (bottomDialog != null) {
                    bottomDialog.cancel();
                    bottomDialog = null;
                }
                bottomDialog = new CustomBottomDialog(activity);

                bottomDialog.getTop().setVisibility(View.VISIBLE);
                bottomDialog.getDialogLeftButton().setVisibility(View.VISIBLE);

                updateRepeatButton(bottomDialog.getDialogLeftButton(), true);

                bottomDialog.getDialogLeftButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Changes the mode from inside the dialog, then updates the main repeat
                        // button and the dialog title, so both places show the new mode.
                        toggleRepeatMode(bottomDialog.getDialogLeftButton(), true);
                        updateRepeatButton(repeatButton, true);
                        bottomDialog.getDialogTitle().setText(getPlayModeText());
                    }
                });
                songListAdapter = new SongListAdapter(activity);
                bottomDialog.setListVisibility(View.VISIBLE);
                bottomDialog.getContentList().setAdapter(songListAdapter);

                bottomDialog.getTop().setVisibility(View.VISIBLE);
                bottomDialog.getDialogTitle().setText(getPlayModeText());

                bottomDialog.setCanceledOnTouchOutside(false);
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Widens the dialog to the full screen width, with its height set to wrap its
                // content.
                bottomDialog.getWindow().setLayout(dm.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);

                TextView dialogTextView = bottomDialog.getDialogRightText();
                dialogTextView.setVisibility(View.VISIBLE);
                dialogTextView.setText("清空");
                dialogTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        DialogManager.showOkCancelDialog(activity, view.getContext().getString(R.string.clear_play_list), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clearing empties the saved list and the service queue, then
                                // closes the activity, because nothing remains to show.
                                AudioPlaybackService.clearSavedSongs(app);
                                app.getAudioService().clearQueueAndStop();
                                bottomDialog.dismiss();
                                activity.finish();
                            }
                        });
                    }
                });

                // Scrolls so the row before the current song is at the top. For example, position
                // 5 selects row 4, leaving the current song second. Position 0 selects row 0.
                if (app.getAudioService() != null) {
                    if (app.getAudioService().getPosition() > 0) {
                        bottomDialog.getContentList().setSelection(app.getAudioService().getPosition() - 1);
                    } else {
                        bottomDialog.getContentList().setSelection(0);
                    }
                }

                bottomDialog.show();

            }
        }
    };

    /**
     * 播放/暂停处理
     */
    private View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (app.getAudioService() == null || app.getAudioService().getQueue().getSize() == 0) {
                return;
            }

            if (app.getAudioService().isPlaying()) {
                setPausedIcon();
                handler.removeCallbacks(progressRunnable);
            } else {
                setPlayingIcon();
                handler.post(progressRunnable);
            }

            new AsyncTask() {
                @Override
                protected Object doInBackground(Object... params) {
                    app.getAudioService().togglePlayPause();
                    return null;
                }
            }.execute();
        }
    };

    /**
     * 播放上一首歌曲
     */
    private View.OnClickListener previousClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (app.getAudioService() == null || !app.isForeground()) {
                return;
            }

            if (app.getAudioService().getQueue().getSize() == 1) {
                app.getAudioService().switchToIndex(app.getAudioService().getPosition());
            } else {
                handler.removeCallbacks(progressRunnable);
                app.getAudioService().switchToIndex(app.getAudioService().getPreviousIndex());
            }
        }
    };

    /**
     * 播放下一首歌曲
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (app.getAudioService() == null || !app.isForeground()) {
                return;
            }

            if (app.getAudioService().getQueue().getSize() == 1) {
                app.getAudioService().switchToIndex(app.getAudioService().getPosition());
            } else {
                handler.removeCallbacks(progressRunnable);
                app.getAudioService().switchToIndex(app.getAudioService().getUpcomingIndex());
            }
        }
    };

    /**
     * 滑动条处理
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                int duration = app.getAudioService().getDuration();

                if (duration > 0) {
                    seekBar.setMax(duration / 1000);
                }
                updateTimeDisplay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Stops polling while the user drags, so the thumb is not pulled back to the playing
        // position.
        public void onStartTrackingTouch(SeekBar seekBar) {
            handler.removeCallbacks(progressRunnable);
        }

        // Seeks only to a point already buffered. With 120 s buffered and the thumb at 90, it
        // seeks to 90000 ms and saves "worksId,90000" under SongPos. A target past the buffer is
        // not sought, and the resumed polling moves the thumb back to the playing position.
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();

            if (app.getAudioService().getDuration() > 0) {
                if (seekBar.getSecondaryProgress() > progress) {
                    app.getAudioService().getMediaPlayer().seekTo(progress * 1000);

                    app.getPreferences()
                            .edit()
                            .putString("SongPos",
                                    app.getAudioService().getCurrentSong().worksId + "," + progress * 1000).commit();
                }
            } else {
                nowPlayingSeekBar.setProgress(progress);
            }
            handler.post(progressRunnable);
        }
    };

    /**
     * A Handler created without a looper uses the looper of the thread that builds this object.
     * progressRunnable and the button handlers post to it.
     */
    Handler handler = new Handler();

    /**
     * 重复播放改变处理
     *
     * @param inDialog 是否在歌曲列表对话框显示
     */
    final void updateRepeatButton(ImageButton imageButton, boolean inDialog) {
        if (app.isForeground()) {
            if (!inDialog) {
                if (app.getAudioService().getRepeatMode() == 0) {
                    imageButton.setImageResource(R.drawable.shuffle);
                } else if (app.getAudioService().getRepeatMode() == 1) {
                    imageButton.setImageResource(R.drawable.repeat_list);
                } else if (app.getAudioService().getRepeatMode() == 2) {
                    imageButton.setImageResource(R.drawable.repeat_song);
                } else {
                    imageButton.setImageResource(R.drawable.shuffle);
                }
            } else {
                if (app.getAudioService().getRepeatMode() == 0) {
                    imageButton.setImageResource(R.drawable.song_list_shuffle);
                } else if (app.getAudioService().getRepeatMode() == 1) {
                    imageButton.setImageResource(R.drawable.song_list_repeat);
                } else if (app.getAudioService().getRepeatMode() == 2) {
                    imageButton.setImageResource(R.drawable.song_list_repeat_song);
                } else {
                    imageButton.setImageResource(R.drawable.song_list_shuffle);
                }
            }
        }
    }

    /**
     * 播放进度条更新处理
     */
    private void updateProgress(int duration) {
        if (duration >= 0 && app.isForeground() && app.getAudioService().getQueue().getSize() > 0 &&
                (app.getAudioService().getCurrentSong()) != null) {
            nowPlayingSeekBar.setMax(duration);
            nowPlayingSeekBar.setProgress(app.getAudioService().getCurrentPosition() / 1000);

            app.getPreferences()
                    .edit()
                    .putString("SongPos",
                            app.getAudioService().getCurrentSong().worksId + "," + app.getAudioService().getCurrentPosition()).commit();
            handler.postDelayed(progressRunnable, 100);
        }
        updateTimeDisplay();
    }

    /**
     * 根据当前的播放状态更新进度条
     */
    final void updateTimeDisplay() {
        if (app.getAudioService() != null) {
            int duration = app.getAudioService().getDuration();
            int currentPosition = app.getAudioService().getCurrentPosition();

            if (duration > 0) {
                startTime.setVisibility(View.VISIBLE);
                totalTime.setVisibility(View.VISIBLE);

                startTime.setText(TimeUtil.formatDuration(currentPosition));
                totalTime.setText(TimeUtil.formatDuration(duration));

                if (currentPosition >= 0) {
                    EventBus.getDefault().post(new LyricTimeEvent(currentPosition));
                }

            } else {
                startTime.setText("00:00");
                totalTime.setText("--:--");

                nowPlayingSeekBar.setSecondaryProgress(0);

                EventBus.getDefault().post(new LyricTimeEvent(0));

                setSeekProgress(0);
            }
        } else {
            startTime.setText("00:00");
            totalTime.setText("--:--");

            nowPlayingSeekBar.setSecondaryProgress(0);

            EventBus.getDefault().post(new LyricTimeEvent(0));

            nowPlayingSeekBar.setProgress(0);
        }
    }


    /**
     * 根据重复播放模式生成提示字符串
     *
     * @return 播放模式提示字符串
     */
    final String getPlayModeText() {
        String playModeText = null;
        if (app.getAudioService() != null) {
            playModeText = activity.getResources().getStringArray(R.array.playmodestr)[app.getAudioService().getRepeatMode()];
            if (app.getAudioService().getRepeatMode() != 2) {
                playModeText = playModeText + "(" + QueryBuilderHelper.getInstance().getSize() + "首)";
            }
        }
        return playModeText;
    }

    /**
     * 重复播放模式选择
     */
    public void toggleRepeatMode(ImageButton imageButton, boolean inDialog) {
        if (inDialog) {
            if (app.getAudioService().getRepeatMode() == 0) {
                imageButton.setImageResource(R.drawable.song_list_repeat);
                app.getAudioService().setRepeatMode(1);
            } else if (app.getAudioService().getRepeatMode() == 1) {
                imageButton.setImageResource(R.drawable.song_list_repeat_song);
                app.getAudioService().setRepeatMode(2);
            } else {
                imageButton.setImageResource(R.drawable.song_list_shuffle);
                app.getAudioService().setRepeatMode(0);
            }
        } else {
            if (app.getAudioService().getRepeatMode() == 0) {
                imageButton.setImageResource(R.drawable.repeat_list);
                app.getAudioService().setRepeatMode(1);
            } else if (app.getAudioService().getRepeatMode() == 1) {
                imageButton.setImageResource(R.drawable.repeat_song);
                app.getAudioService().setRepeatMode(2);
            } else {
                imageButton.setImageResource(R.drawable.shuffle);
                app.getAudioService().setRepeatMode(0);
            }
        }
    }

    /**
     * Eases the thumb to the new progress over 200 ms, slowing as it arrives.
     */
    private void animateProgress(int progress) {
        ObjectAnimator animation = ObjectAnimator.ofInt(nowPlayingSeekBar, "progress", progress);
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    /**
     * The secondary progress is the service's buffered seconds, and the play/pause icon is
     * refreshed to match. The host activity is cast to NowPlayingActivity, so this view may only
     * be used inside that activity.
     */
    final void setSeekProgress(int progress) {
        nowPlayingSeekBar.setProgress(progress);
        nowPlayingSeekBar.setSecondaryProgress(app.getAudioService().getBufferedSeconds());
        if (app.getAudioService().isPlaying()) {
            playPauseButton.setImageResource(R.drawable.pause);
            playPauseButton.setId(R.drawable.pause);
        } else {
            playPauseButton.setImageResource(R.drawable.play);
            playPauseButton.setId(R.drawable.play);
        }
        if (activity != null) {
            NowPlayingActivity nowPlayingActivity = (NowPlayingActivity) activity;
            nowPlayingActivity.viewPager.getCustomViewPager().setVisibility(View.VISIBLE);
        }
    }

    final void updatePlayPauseIcon() {
        if (app.isForeground()) {
            if (app.getAudioService().isPlaying()) {
                playPauseButton.setImageResource(R.drawable.pause);
                playPauseButton.setId(R.drawable.pause);
            } else {
                playPauseButton.setImageResource(R.drawable.play);
                playPauseButton.setId(R.drawable.play);
            }
        }
    }

    /**
     * Only acts when the id records the play icon, so a second call leaves the button unchanged.
     */
    final void setPlayingIcon() {
        if (playPauseButton.getId() == R.drawable.play) {
            playPauseButton.setId(R.drawable.pause);
            playPauseButton.setImageResource(R.drawable.pause);
        }
    }

    final void setPausedIcon() {

        if (playPauseButton.getId() == R.drawable.pause) {
            playPauseButton.setImageResource(R.drawable.play);
            playPauseButton.setId(R.drawable.play);
        }
    }

    private AlphaAnimation alphaAnimation;

    /**
     * Fades the seek bar from opaque to transparent over 700 ms and back, repeating without end.
     */
    private void startBlinkAnimation() {
        alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setDuration(700);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        nowPlayingSeekBar.startAnimation(alphaAnimation);
    }

    /**
     * Starting a new one-shot animation replaces the repeating blink, fading back to full opacity
     * over 700 ms.
     */
    private void stopBlinkAnimation() {
        alphaAnimation = new AlphaAnimation(nowPlayingSeekBar.getAlpha(), 1.0f);
        alphaAnimation.setDuration(700);
        nowPlayingSeekBar.startAnimation(alphaAnimation);
    }

    public SeekBar getSeekBar() {
        return nowPlayingSeekBar;
    }

    /**
     * 歌曲进行播放更新处理
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                int pos = app.getAudioService().getCurrentPosition();

                if (pos > 0) {
                    int curTime = pos / 1000;
                    setSeekProgress(curTime);
                }

                handler.postDelayed(progressRunnable, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Glide loads the picture with the application context, shows the default avatar while loading
     * and crops the image to a circle before setting it on usericon.
     */
    public void loadUserIcon(String url) {
        Glide.with(activity.getApplicationContext())
                .load(url)
                .placeholder(R.drawable.userdeficon)
                .crossFade()
                .transform(new RoundBitampTransformation(usericon.getContext().getApplicationContext()))
                .into(usericon);
    }


    /**
     * Each extra is checked on its own, so one intent can trigger several branches, run in the
     * order written. In ONSTART_VIEW the sample info is stored before updateSongInfo runs, because
     * the PlayingEvent it posts carries that sample worksId.
     */
    public BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            Bundle b = intent.getExtras();

            if (intent.hasExtra("ONSTART_VIEW")) {
                updateSampleSongInfo();
                updatePlayState(true);
                updateLastSongId();
                updateSongInfo();
            }

            if (intent.hasExtra("INIT_VIEW")) {
                startTime.setText("00:00");
                totalTime.setText("--:--");

                nowPlayingSeekBar.setSecondaryProgress(0);
                updatePlayState(true);
                setSeekProgress(0);
                EventBus.getDefault().post(new LyricTimeEvent(0));

                updateSampleSongInfo();

            }

            if (intent.hasExtra("INIT_SAMPLESONGINFO")) {
                startTime.setText("00:00");
                totalTime.setText("--:--");
                nowPlayingSeekBar.setSecondaryProgress(0);
                updatePlayState(true);
                EventBus.getDefault().post(new LyricTimeEvent(0));
                setSeekProgress(0);
                updateLastSongId();
                if (songListAdapter != null) {
                    songListAdapter.notifyDataSetChanged();
                }
            }

            if (intent.hasExtra("INIT_SONGINFO")) {
                updateSongInfo();
            }

            if (intent.hasExtra("mediaPlayerPrepared")) {
                updatePlayState(false);
            }

            if (intent.hasExtra("UpdatePagerPosition")) {
                // The position arrives as a string. Integer.parseInt throws if it is not numeric.
                int position = Integer.parseInt(b.getString("UpdatePagerPosition"));
                SampleSongInfo song = null;
                if (app.getAudioService() != null && position != INVALID_POSITION) {
                    song = app.getAudioService().getQueue().getSong(position);
                }
                if (app.getAudioService() != null &&
                        app.getAudioService().getQueue().getSize() > 0 &&
                        song != null && !song.worksId.equals(lastSongId)) {

                    // updateLastSongId first resets the count to "0", and updateSongInfo then
                    // replaces it with the new song's value.
                    updateLastSongId();
                    updateSongInfo();
                    handler.post(progressRunnable);
                }
            }

            if (intent.hasExtra("mediaPlayerPreparing")) {
                updatePlayState(true);
            }

            if (intent.hasExtra("UpdatePlabackControls")) {
                updatePlayPauseIcon();
                updateRepeatButton(repeatButton, false);
            }

            if (intent.hasExtra("UpdateSeekbarDuration")) {
                updateProgress(Integer.parseInt(b.getString("UpdateSeekbarDuration")));
            }

            // Streaming hides the seek bar and stops polling. HideStreamingBar shows the bar again
            // and resumes polling after 100 ms.
            if (intent.hasExtra("ShowStreamingBar")) {
                nowPlayingSeekBar.setVisibility(View.INVISIBLE);
                handler.removeCallbacks(progressRunnable);
            }

            if (intent.hasExtra("HideStreamingBar")) {
                nowPlayingSeekBar.setVisibility(View.VISIBLE);
                handler.postDelayed(progressRunnable, 100);
            }

            if (intent.hasExtra("UpdateBufferingProgress")) {
                nowPlayingSeekBar.setSecondaryProgress(Integer.parseInt(b.getString("UpdateBufferingProgress")));
            }
        }
    };

    /**
     * Stops the EventBus registration, any open list dialog and the polling task, so none of them
     * outlive the activity.
     */
    protected void release() {
        EventBus.getDefault().unregister(this);
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        handler.removeCallbacks(progressRunnable);
    }
}
