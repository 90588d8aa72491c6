/*
 * Full-screen player showing the current song's title, cover and a blurred backdrop above a pager
 * of up to three fragments. Updates arrive on two channels: local broadcasts with the
 * NEW_SONG_UPDATE_UI action, whose extras name which refresh to run, and event bus events for the
 * description panel, finishing and comment counts. onStart asks the application to broadcast the
 * current position and duration with ONSTART_VIEW. The receiver answers by building the pager and
 * binding song data, but only while pagerReady is false. Short works get a one-page pager; other
 * songs get three pages opened on the middle one.
 */
package com.telmerex.winsharemusic.player.NowPlayingActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.event.AddMsgEvent;
import com.telmerex.winsharemusic.event.FinishActivityEvent;
import com.telmerex.winsharemusic.event.SongInfoEvent;
import com.telmerex.winsharemusic.network.dataType.SongInfo;
import com.telmerex.winsharemusic.player.Animations.FadeAnimation;
import com.telmerex.winsharemusic.player.Helpers.QueryBuilderHelper;
import com.telmerex.winsharemusic.player.Helpers.SampleSongInfo;
import com.telmerex.winsharemusic.view.CustomGuideDialog;
import com.telmerex.winsharemusic.view.CustomWorksBottomDialog;
import com.telmerex.winsharemusic.view.PlayViewPager;
import com.lhkj.blurdemo.util.FastBlur;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class NowPlayingActivity extends FragmentActivity {

    private TextView titleText;

    private PlayPagerAdapter pagerAdapter;
    public PlayViewPager viewPager;
    private NowPlayingActivityListener listener;
    /**
     * Queue entry last bound to the title and cover; replaced on every bind or refresh.
     */
    private SampleSongInfo sampleSongInfo;
    private SongInfo songInfo;
    /**
     * Intent extra key. When present at resume, the listener is told to start the service and the
     * key is removed, so this fires once per intent.
     */
    public final static String startServiceKey = "StartService";
    /**
     * 作者
     */
    public String author;

    // 短作品标识
    public static final String shortWorksType = "ShortWorks";

    WinsharemusicApplication app;
    View songBg;
    ImageView songIcon;

    /**
     * Set when setupPager completes. The ONSTART_VIEW branch runs only while this is false, so
     * coming back to the screen does not rebuild the pager twice.
     */
    boolean pagerReady = false;
    public View songInfoView;
    public TextView songInfoContent;
    public View inspirationCloseView;
    View rootView;
    ImageView leftImage;
    ImageView rightImage;
    /**
     * Dispatches on which extras a broadcast carries. One broadcast may carry several, and every
     * matching branch runs in the order written.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (intent.hasExtra("ONSTART_VIEW") && !pagerReady) {
                refreshSongView();
                bindSampleSongInfo();
                bindSongInfo();
            }
            if (intent.hasExtra("INIT_VIEW")) {
                refreshSongView();
            }
            if (intent.hasExtra("INIT_SAMPLESONGINFO")) {
                bindSampleSongInfo();
            }
            if (intent.hasExtra("INIT_SONGINFO")) {
                bindSongInfo();
            }
            if (intent.hasExtra("UpdatePagerPosition")) {
                // The position arrives as a string, for example "3" from onStart, and is parsed
                // back to 3. parseInt throws on non-numeric text, so senders must format it as a
                // number; -1 skips the queue lookup.
                int pagerPos = Integer.parseInt(bundle.getString("UpdatePagerPosition"));
                if (app.getAudioService() != null && pagerPos != -1) {
                    app.getAudioService().getQueue().getSong(pagerPos);
                }
                if (app.getAudioService() != null && app.getAudioService().getQueue().getSize() == 0) {
                    viewPager.getCustomViewPager().setVisibility(View.GONE);
                }

            }
            // The service announcing that it is stopping closes this screen.
            if (intent.hasExtra("ServiceStopping")) {
                finish();
            }

            // Checked after every broadcast, so any message arriving once the queue is empty hides
            // the pager.
            if (app.getAudioService() != null && app.getAudioService().getQueue().getSize() == 0) {
                viewPager.getCustomViewPager().setVisibility(View.GONE);
            }
        }
    };

    PlayCtlView playCtlView;

    Activity activity;
    Context context;
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // activity hosts the dialog opened by the more button. context is the application context,
        // used for broadcast registration and Glide loads.
        activity = this;
        // Event bus registration happens before super.onCreate and is undone in onDestroy.
        EventBus.getDefault().register(this);
        context = getApplicationContext();
        app = (WinsharemusicApplication) getApplicationContext();
        // Registers this instance with the application. onPause clears it only when the activity
        // is finishing.
        app.setNowPlayingActivity(this);
        // The application's playback kickstarter becomes the listener that onResume calls when the
        // intent carries startServiceKey.
        setListener(app.getPlaybackKickstarter());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_playing);

        viewPager = (PlayViewPager) findViewById(R.id.playViewPager);
        playCtlView = new PlayCtlView(this);
        // Three pages by default. setupPager later installs an adapter sized to the current song's
        // category.
        viewPager.setPageCount(3);
        // The download icon depends only on whether the launching intent has the shortWorksType
        // extra, whatever its value.
        playCtlView.updateDownloadIcon(getIntent().hasExtra(NowPlayingActivity.shortWorksType));
        // Hardware volume keys adjust music volume while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        songBg = findViewById(R.id.songbg);
        songIcon = (ImageView) findViewById(R.id.songicon);

        titleText = (TextView) findViewById(R.id.txtTitle);
        leftImage = (ImageView) findViewById(R.id.imgLeft);
        rightImage = (ImageView) findViewById(R.id.imgRight);

        // 歌曲简介
        songInfoView = findViewById(R.id.songinfo);
        songInfoContent = (TextView) findViewById(R.id.songinfocontent);
        inspirationCloseView = findViewById(R.id.play_inspiration_close);
        // Closing reuses the SongInfoEvent handler with a false flag, which hides the panel and
        // unlocks swiping.
        inspirationCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEvent(new SongInfoEvent(false, null));
            }
        });

        rootView = findViewById(R.id.root);
        leftImage.setVisibility(View.VISIBLE);
        // The more button starts invisible. The bind methods show it only for songs that are not
        // short works.
        rightImage.setVisibility(View.INVISIBLE);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightImage.setImageResource(R.drawable.more);
        rightImage.setOnClickListener(moreClickListener);

        // Both receivers listen on the same action, so every UI update broadcast reaches this
        // screen and the playback controls alike. Both are unregistered in onDestroy.
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, new IntentFilter("com.telmerex.winsharemusic.player.NEW_SONG_UPDATE_UI"));
        LocalBroadcastManager.getInstance(context).registerReceiver(playCtlView.playbackReceiver, new IntentFilter("com.telmerex.winsharemusic.player.NEW_SONG_UPDATE_UI"));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(SongInfoEvent event) {
        if (event.success) {
            songInfoView.setVisibility(View.VISIBLE);
            songInfoContent.setText(event.songId);
        } else {
            songInfoView.setVisibility(View.GONE);
        }

        // Swiping is disabled while the description panel is open and enabled again when it
        // closes, because the flag is negated.
        viewPager.getCustomViewPager().setScanScroll(!event.success);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(FinishActivityEvent event) {
        // Any FinishActivityEvent whose result is not this instance closes it. Posting one with
        // this instance as the result spares it.
        if (event.result != this) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(AddMsgEvent event) {
        // Copies the new comment count only when the event succeeded and its title equals the
        // current song's worksId. Each service lookup is null-checked before the comparison.
        if (event.success && app.getAudioService() != null
                && app.getAudioService().getCurrentSongInfo() != null
                && app.getAudioService().getCurrentSong() != null
                && event.title.equals(app.getAudioService().getCurrentSong().worksId)) {
            app.getAudioService().getCurrentSongInfo().commentTotal = event.content;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intent.getData();
    }

    /**
     * 更多菜单的点击事件
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing while the helper's query list is empty, the app is in the background,
            // the queue is empty, or no detailed song info is loaded.
            if (QueryBuilderHelper.getInstance().getSize() == 0) {
                return;
            }
            if (app.isForeground() && app.getAudioService().getQueue().getSize() > 0) {
                if (app.getAudioService().getCurrentSongInfo() != null) {
                    // Opens the download menu for the current song's info and worksId, hosted by
                    // this activity.
                    CustomWorksBottomDialog.showSongDownloadMenu(activity, app.getAudioService().getCurrentSongInfo(),app.getAudioService().getCurrentSong().worksId);
                }
            }
        }
    };

    private void loadSongIcon(String url) {
        // An empty URL hides both the cover and the backdrop. Otherwise both are shown, and the
        // backdrop is filled once Glide delivers the image.
        if (!TextUtils.isEmpty(url)) {
            songIcon.setVisibility(View.VISIBLE);
            songBg.setVisibility(View.VISIBLE);
            Glide.with(context.getApplicationContext()).load(url).into(new GlideDrawableImageViewTarget(songIcon) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    // The blur source is the icon's drawing cache, taken after super has set the
                    // loaded drawable, so it holds the new image.
                    songIcon.buildDrawingCache();
                    Bitmap bitmap = songIcon.getDrawingCache();
                    FastBlur.blur(context.getApplicationContext(),bitmap, songBg);
                }
            });
        } else {
            songIcon.setVisibility(View.GONE);
            songBg.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化歌曲信息
     */
    final void bindSampleSongInfo() {
        // Requires foreground, a non-empty queue and a current song; otherwise nothing on screen
        // changes.
        if (app.isForeground() && app.getAudioService().getQueue().getSize() > 0 && app.getAudioService().getCurrentSong() != null) {
            setupPager();

            sampleSongInfo = app.getAudioService().getCurrentSong();
            titleText.setText(sampleSongInfo.title);
            // Hides the cover and backdrop first; loadSongIcon shows them again only for a
            // non-empty albumName.
            songIcon.setVisibility(View.GONE);
            songBg.setVisibility(View.GONE);
            loadSongIcon(sampleSongInfo.albumName);

            // Songs that are not short works get the more button, the pager's indicator row and a
            // guide dialog. Short works hide the button and the row.
            if (!app.getAudioService().getCurrentSong().category.equals(this.shortWorksType)) {
                rightImage.setVisibility(View.VISIBLE);
                viewPager.getCustomViewPager().setCurrentItem(1, false);
                viewPager.getLinearLayout().setVisibility(View.VISIBLE);
                CustomGuideDialog dialog = new CustomGuideDialog(this);
                dialog.showGuide();
            } else {
                viewPager.getCustomViewPager().setCurrentItem(1, false);
                rightImage.setVisibility(View.INVISIBLE);
                viewPager.getLinearLayout().setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 更新歌曲信息
     */
    final void refreshSongView() {
        // Uses the same guard as bindSampleSongInfo. It refreshes the title, cover and pager
        // without touching the more button or showing the guide.
        if (app.isForeground() && app.getAudioService().getQueue().getSize() > 0 && app.getAudioService().getCurrentSong() != null) {

            sampleSongInfo = app.getAudioService().getCurrentSong();
            titleText.setText(sampleSongInfo.title);
            loadSongIcon(sampleSongInfo.albumName);
            setupPager();

        }
    }

    /**
     * 更新歌曲信息
     */
    final void bindSongInfo() {

        // Needs the detailed SongInfo rather than the queue entry. Its logo replaces the cover set
        // earlier from the queue entry, and the author is kept in the public field.
        if (app.isForeground() && app.getAudioService().getQueue().getSize() > 0 && app.getAudioService().getCurrentSongInfo() != null) {

            songInfo = app.getAudioService().getCurrentSongInfo();
            author = songInfo.author;

            if (!app.getAudioService().getCurrentSong().category.equals(this.shortWorksType)) {
                rightImage.setVisibility(View.VISIBLE);
                viewPager.getLinearLayout().setVisibility(View.VISIBLE);
            } else {
                viewPager.getCustomViewPager().setCurrentItem(1, false);
                rightImage.setVisibility(View.INVISIBLE);
                viewPager.getLinearLayout().setVisibility(View.INVISIBLE);
            }

            loadSongIcon(songInfo.logo);

        }
    }

    /**
     * 初始化滑动布局
     */
    private void setupPager() {
        try {
            // A new adapter is built on each call, so the page count follows the current song:
            // three for normal songs, one for short works.
            int pageCount = 3;
            if (app.getAudioService().getCurrentSong().category.equals(this.shortWorksType)) {
                pageCount = 1;
            }
            pagerAdapter = new PlayPagerAdapter(getSupportFragmentManager(), pageCount);
            viewPager.getCustomViewPager().setAdapter(pagerAdapter);

            if (!app.getAudioService().getCurrentSong().category.equals(this.shortWorksType)) {
                viewPager.getCustomViewPager().setCurrentItem(1, false);
                // Fades the pager in from fully transparent to opaque after the new adapter is
                // set.
                FadeAnimation anim = new FadeAnimation(viewPager.getCustomViewPager(), 50, 0.0f, 1.0f, new DecelerateInterpolator(2.0f));
                // With three pages, a limit of 2 keeps every page's fragment alive wherever the
                // user has swiped, so off-screen pages keep handling events.
                viewPager.getCustomViewPager().setOffscreenPageLimit(2);
                anim.start();
            } else {
                viewPager.getCustomViewPager().setCurrentItem(0, false);
                FadeAnimation anim = new FadeAnimation(viewPager.getCustomViewPager(), 50, 0.0f, 1.0f, new DecelerateInterpolator(2.0f));
                viewPager.getCustomViewPager().setOffscreenPageLimit(1);
                anim.start();
            }
            // Reached only if adapter setup succeeded. An IllegalStateException skips this line
            // and is swallowed, which leaves pagerReady false so a later ONSTART_VIEW broadcast
            // builds the pager again.
            pagerReady = true;
        } catch (IllegalStateException e) {

        }
    }

    /**
     * Implemented by the application's playback kickstarter. onStartService is called from
     * onResume at most once per intent that carries startServiceKey.
     */
    public static interface NowPlayingActivityListener {
        public void onStartService();
    }

    public NowPlayingActivityListener getListener() {
        return listener;
    }

    public void setListener(NowPlayingActivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing the extra after the call stops a later resume with the same intent from
        // starting the service again.
        if (getIntent().hasExtra(startServiceKey) && getListener() != null) {
            getListener().onStartService();
            getIntent().removeExtra(startServiceKey);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a finishing activity detaches from the application. A pause caused by another
        // screen keeps the reference.
        if (isFinishing()) {
            app.setNowPlayingActivity(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keys and values pair by index: UpdatePagerPosition gets the queue position as text,
        // UpdateSeekbarDuration gets the media player's duration, and the rest are empty. The
        // receiver above then handles ONSTART_VIEW and UpdatePagerPosition from this broadcast.
        if (app.isForeground() && app.getAudioService().getQueue() != null && app.getAudioService().getQueue().getSize() > 0) {
            String[] keysArray = { "UpdatePagerPosition",
                    "UpdateSeekbarDuration", "HideStreamingBar",
                    "ONSTART_VIEW", "UpdatePlabackControls",
                    "UpdateEQFragment" };
            String[] valuesArray = { "" + app.getAudioService().getPosition(), "" + app.getAudioService().getMediaPlayer().getDuration(),
                    "", "", "", "" };
            app.broadcastUpdate(keysArray, valuesArray);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes each registration made in onCreate before releasing the playback controls.
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(playCtlView.playbackReceiver);
        playCtlView.release();
    }

    /**
     * FragmentStatePagerAdapter destroys and recreates page fragments as they leave the offscreen
     * limit, so getItem builds every page from the service's current state.
     */
    public class PlayPagerAdapter extends FragmentStatePagerAdapter {
        private int pageCount = 3;

        public PlayPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            Fragment frag = null;
            // With three pages, position 0 is RightFragment, 1 is MiddleFragment and 2 is
            // LeftFragment. With any other count, every position gets a MiddleFragment.
            if (pageCount == 3) {
                if (position == 1) {
                    frag = new MiddleFragment();
                } else if (position == 2) {
                    frag = new LeftFragment();
                } else if (position == 0) {
                    frag = new RightFragment();
                    // RightFragment always receives an arguments bundle. worksId is added only
                    // when there is a current song, so it may be absent.
                    Bundle bundle = new Bundle();
                    if (app.isForeground() && app.getAudioService().getQueue().getSize() > 0 && app.getAudioService().getCurrentSong() != null) {
                        bundle.putString("worksId", app.getAudioService().getCurrentSong().worksId);
                    }
                    frag.setArguments(bundle);
                }
            } else {
                frag = new MiddleFragment();
            }
            return frag;
        }

        @Override
        public int getCount() {
            return this.pageCount;
        }
    }
}
