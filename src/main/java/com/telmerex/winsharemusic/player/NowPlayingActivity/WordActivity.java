/*
 * Shows the player screen for one work, with its lyrics, the author's other works and like,
 * reward, share and more actions. The static currentWorks, set by one of the start overloads, is
 * the work being shown; onCreate wires the header views and ends in onNewIntent, which calls
 * updateFromWorks to fill the header from that summary and rebuild a two-page pager. On page 1,
 * LeftFragment fetches the song details with CmdSongView, stores them in the host's songInfo, then
 * refreshes the header and the lyrics. On page 0, RightFragment fetches the author's description
 * and works with CmdGetAuthorInfo and lists them; tapping a "Lyric" work swaps currentWorks and
 * rebuilds the screen. SongInfoEvent opens or closes an info panel and locks the pager's swiping
 * while the panel is open.
 */
package com.telmerex.winsharemusic.player.NowPlayingActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.telmerex.library.view.ViewHolder;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.RoundBitampTransformation;
import com.telmerex.winsharemusic.ShareManager;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.event.SongInfoEvent;
import com.telmerex.winsharemusic.event.WorkDotGoodEvent;
import com.telmerex.winsharemusic.event.WorksCommentChangedEvent;
import com.telmerex.winsharemusic.network.cmd.CmdGetAuthorInfo;
import com.telmerex.winsharemusic.network.cmd.CmdSongView;
import com.telmerex.winsharemusic.network.cmd.CmdWorksDotGood;
import com.telmerex.winsharemusic.network.dataType.CopyrightWorks;
import com.telmerex.winsharemusic.network.dataType.SimpleWorks;
import com.telmerex.winsharemusic.network.dataType.SmallWorks;
import com.telmerex.winsharemusic.network.dataType.SongInfo;
import com.telmerex.winsharemusic.player.Animations.FadeAnimation;
import com.telmerex.winsharemusic.player.lrc.ScrollLyricView;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.MaryaneActivity;
import com.telmerex.winsharemusic.ui.fragment.BaseFragment;
import com.telmerex.winsharemusic.ui.sampleworks.SampleWorksViewHolder;
import com.telmerex.winsharemusic.ui.user.OtherInfoActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.view.CustomWorksBottomDialog;
import com.telmerex.winsharemusic.view.ExpandableTextView;
import com.telmerex.winsharemusic.view.PlayViewPager;
import com.lhkj.blurdemo.util.FastBlur;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class WordActivity extends BasePlayingActivity {
    private PlayViewPager playViewPager;

    private PlayPagerAdapter pagerAdapter;
    private ImageButton rewardButton;
    private ImageButton dotGoodButton;
    private ImageButton shareButton;
    View songBgView;
    ImageView songIconView;
    TextView countView;
    private TextView nameView;
    private TextView dateView;
    private TextView titleView;
    ImageView closeView;
    ImageView userIconView;
    public TextView songInfoContentView;
    public View songInfoView;
    public View inspirationCloseView;
    ImageView moreView;
    public String authorId;
    /**
     * Static, so it is shared by every instance of this activity and by the static fragments. It
     * must be set before the activity opens, because onCreate reaches updateFromWorks and
     * LeftFragment.onCreateView reads its worksId.
     */
    static SimpleWorks currentWorks;

    /**
     * Stays null until LeftFragment's song request succeeds, so the reward, author icon and more
     * handlers that check it do nothing before then.
     */
    SongInfo songInfo;
    WinsharemusicApplication app;
    private LayoutInflater inflater;
    Activity activity;
    Context appContext;

    /**
     * The SmallWorks is first turned into a SimpleWorks, then the screen is opened through
     * AppLinksManager with a null third argument.
     */
    public static void start(Context context, SmallWorks works) {
        currentWorks = SmallWorks.getSimpleWorks(works);

        AppLinksManager.openActivity(context, WordActivity.class, null);
    }

    public static void start(Context context, SimpleWorks works) {
        currentWorks = works;

        AppLinksManager.openActivity(context, WordActivity.class, null);
    }

    public static void start(Context context, CopyrightWorks works) {
        currentWorks = SimpleWorks.getSimpleWorks(works);

        AppLinksManager.openActivity(context, WordActivity.class, null);
    }

    /**
     * Shows the info panel with event.songId as its text when success is true, and hides it
     * otherwise; LeftFragment passes the song's describe text through that field. Scan scrolling
     * is set to the opposite of success, so an open panel (success true) gives
     * setScanScroll(false), and closing the panel turns it back on.
     */
    public void onEvent(SongInfoEvent event) {
        if (event.success) {
            songInfoView.setVisibility(View.VISIBLE);
            songInfoContentView.setText(event.songId);
        } else {
            songInfoView.setVisibility(View.GONE);
        }
        playViewPager.getCustomViewPager().setScanScroll(!event.success);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // The activity and application context are kept in fields so the anonymous listeners and
        // async callbacks below can use them.
        activity = this;
        appContext = getApplicationContext();

        inflater = LayoutInflater.from(this);
        app = (WinsharemusicApplication) getApplicationContext();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_now_word);

        playViewPager = (PlayViewPager) findViewById(R.id.playViewPager);
        // Two pages, matching PlayPagerAdapter's PAGE_COUNT.
        playViewPager.setPageCount(2);

        rewardButton = (ImageButton) findViewById(R.id.player_reward_bg);
        dotGoodButton = (ImageButton) findViewById(R.id.player_dotgood_bg);
        shareButton = (ImageButton) findViewById(R.id.player_share);


        songInfoView = findViewById(R.id.songinfo);
        songInfoContentView = (TextView) findViewById(R.id.songinfocontent);
        inspirationCloseView = findViewById(R.id.play_inspiration_close);

        inspirationCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reuses the event handler with a failed event, which hides the panel and
                // restores scan scrolling in one place.
                onEvent(new SongInfoEvent(false, null));
            }
        });

        dotGoodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like request is sent only when UserManager.requireLogin returns true.
                if (UserManager.requireLogin(activity)) {
                    // The request is tagged with the activity's toString value.
                    new CmdWorksDotGood(currentWorks.worksId).sendAsync(CmdWorksDotGood.Res.class, activity.toString())
                            .subscribe(new Action1<CmdWorksDotGood.Res>() {
                                @Override
                                public void call(CmdWorksDotGood.Res res) {
                                    // The dialog is dismissed whatever the outcome.
                                    DialogManager.dismissDialog();
                                    if (res.isSuccess()) {
                                        // The count is updated only if the song details have
                                        // loaded and the response carries works data. Any message
                                        // in resInfo is still shown as a toast either way.
                                        if (songInfo != null && res.result.works != null) {
                                            songInfo.dotGood = res.result.works.dotGood;
                                            countView.setText(songInfo.dotGood);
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
        });
        rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reward screen needs the song name from songInfo, so the button does nothing
                // until the details have loaded.
                if (songInfo != null) {
                    MaryaneActivity.start(v.getContext(), songInfo.name, currentWorks.worksId);
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs only the work id, so it can run before the song details arrive.
                if (currentWorks != null) {
                    ShareManager.create(activity).loadShareAndShare("Works", currentWorks.worksId);
                }
            }
        });
        songBgView = findViewById(R.id.songbg);
        songIconView = (ImageView) findViewById(R.id.songicon);
        countView = (TextView) findViewById(R.id.count);

        titleView = (TextView) findViewById(R.id.txtTitle);
        nameView = (TextView) findViewById(R.id.name);
        dateView = (TextView) findViewById(R.id.upDatetime);

        closeView = (ImageView) findViewById(R.id.imgLeft);
        moreView = (ImageView) findViewById(R.id.imgRight);

        userIconView = (ImageView) findViewById(R.id.usericon);
        userIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (songInfo != null) {
                    // Opens the author's profile from songInfo's author id and name, so the icon
                    // does nothing before the details load.
                    OtherInfoActivity.start(activity, songInfo.authorId, songInfo.author);
                }
            }
        });

        closeView.setVisibility(View.VISIBLE);

        closeView.setImageResource(R.drawable.player_btn_close_ui);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moreView.setImageResource(R.drawable.more);
        moreView.setOnClickListener(moreClickListener);
        // The launch intent goes through the same path as a re-delivered one. This call must come
        // after the findViewById calls, because updateFromWorks writes to those views.
        onNewIntent(getIntent());
    }

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (songInfo != null && currentWorks != null)
                CustomWorksBottomDialog.showSongMenu(activity, songInfo, currentWorks.worksId);
        }
    };


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intent.getData();

        // The content comes from the static currentWorks, not from the intent.
        updateFromWorks();
    }

    private void loadCover(String url) {
        // Glide is bound to the application context. When the cover is ready, the base class first
        // sets it on songIconView; its drawing cache is then blurred into songBgView, so the
        // background always follows the cover just loaded.
        Glide.with(appContext.getApplicationContext()).load(url).into(new GlideDrawableImageViewTarget(songIconView) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                // blur the loaded cover into the background view
                songIconView.buildDrawingCache();
                Bitmap bmp = songIconView.getDrawingCache();
                FastBlur.blur(appContext, bmp, songBgView);
            }
        });
    }

    /**
     * Fills the header from the SimpleWorks summary. The date is written only when it is
     * non-empty, so otherwise the previous text stays. The more button is hidden until
     * updateFromSongInfo runs, and setupPager creates fresh fragments that fetch song and author
     * data again for the current work.
     */
    final void updateFromWorks() {
        if (currentWorks != null) {
            titleView.setText(currentWorks.name);
            nameView.setText(currentWorks.authorName);
            if (!TextUtils.isEmpty(currentWorks.createDate)) {
                dateView.setText(currentWorks.createDate);
            }
            countView.setText(currentWorks.dotGood);
            loadCover(currentWorks.logo);
            moreView.setVisibility(View.INVISIBLE);
            setupPager();
        }
    }

    /**
     * Called by LeftFragment after a song load. It replaces the date with publishTime and the like
     * count with songInfo.dotGood, while the name and cover still come from currentWorks. It then
     * shows the more button and the pager's linear layout.
     */
    final void updateFromSongInfo() {
        if (songInfo != null) {
            dateView.setText(songInfo.publishTime);
            nameView.setText(currentWorks.authorName);
            countView.setText(songInfo.dotGood);
            loadCover(currentWorks.logo);
            moreView.setVisibility(View.VISIBLE);
            playViewPager.getLinearLayout().setVisibility(View.VISIBLE);
        }
    }


    /**
     * Each call builds a new adapter. The view pager is set invisible and then faded from 0 to 1
     * over 600 ms with a decelerate factor of 2. An offscreen limit of 2 keeps both pages alive,
     * and setCurrentItem(1, false) opens on the lyric page without a scroll animation.
     */
    private void setupPager() {
        try {
            playViewPager.getCustomViewPager().setVisibility(View.INVISIBLE);
            pagerAdapter = new PlayPagerAdapter(getSupportFragmentManager());
            playViewPager.getCustomViewPager().setAdapter(pagerAdapter);
            FadeAnimation animation = new FadeAnimation(playViewPager.getCustomViewPager(), 600L, 0.0f, 1.0f, new DecelerateInterpolator(2.0f));
            animation.start();
            playViewPager.getCustomViewPager().setOffscreenPageLimit(2);
            playViewPager.getCustomViewPager().setCurrentItem(1, false);
        } catch (IllegalStateException e) {

        }
    }

    /**
     * Static fragment that reaches its activity by casting getHostActivity to WordActivity. Every
     * time its view is created, it fetches the song for the current currentWorks.
     */
    public static class LeftFragment extends BaseFragment {
        private ScrollLyricView lyricView;
        private TextView noLyricView;
        private ImageView inspirationView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.fragment_play_left, container, false);
            lyricView = (ScrollLyricView) view.findViewById(R.id.lyricTxt);
            noLyricView = (TextView) view.findViewById(R.id.nolyricTxt);
            inspirationView = (ImageView) view.findViewById(R.id.inspiration);

            loadSong(currentWorks.worksId);

            return view;
        }

        /**
         * Needs the host's songInfo to be non-null; loadSong calls it only after setting that
         * field. If canDisplayLyric is true, a non-empty lyric goes to the scrolling view, and an
         * empty one shows the no-lyric text instead. Otherwise the lyric views are left as they
         * are, and any unDisplayLyric text is shown as a toast. The inspiration icon appears only
         * when describe is non-empty.
         */
        final void refreshLyric() {
            final SongInfo songInfo = ((WordActivity) getHostActivity()).songInfo;
            Activity activity = getHostActivity();
            if (songInfo.canDisplayLyric) {
                if (!TextUtils.isEmpty(songInfo.lyric)) {
                    lyricView.setLyric(songInfo.lyric);
                    noLyricView.setVisibility(View.GONE);
                    lyricView.setVisibility(View.VISIBLE);
                } else {
                    noLyricView.setVisibility(View.VISIBLE);
                    lyricView.setVisibility(View.GONE);
                }
            } else {
                if (activity != null && !TextUtils.isEmpty(songInfo.unDisplayLyric)) {
                    DialogManager.showToast(getHostActivity(), songInfo.unDisplayLyric);
                }
            }
            if (!TextUtils.isEmpty(songInfo.describe)) {
                inspirationView.setVisibility(View.VISIBLE);
                inspirationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSongInfo("", songInfo.describe);
                    }
                });
            } else {
                inspirationView.setVisibility(View.GONE);
            }
        }

        /**
         * The title is not used; only the content reaches the host's info panel.
         */
        final void showSongInfo(String title, String content) {
            ((WordActivity) getHostActivity()).onEvent(new SongInfoEvent(true, content));
        }

        /**
         * The host is captured before the async call, and the request asks for type "Works". Only
         * a successful response with a non-null result and songInfo has any effect. The order
         * matters there: host.songInfo must be set before updateFromSongInfo and refreshLyric read
         * it. Errors are ignored, so the header keeps its summary values.
         */
        private void loadSong(String worksId) {
            final WordActivity host = (WordActivity) getHostActivity();
            CmdSongView cmdSongView = new CmdSongView();
            cmdSongView.req.workId = worksId;
            cmdSongView.req.type = "Works";
            cmdSongView.sendAsync(CmdSongView.Res.class, getActivity().toString())
                    .subscribe(new Action1<CmdSongView.Res>() {
                        @Override
                        public void call(CmdSongView.Res res) {
                            if (res.isSuccess()) {
                                if (res.result != null) {

                                    if (res.result.songInfo != null) {
                                        host.songInfo = res.result.songInfo;
                                        host.updateFromSongInfo();
                                        refreshLyric();
                                    }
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

    /**
     * Inner class, not static. Position 1 is the lyric page and position 0 is the author page;
     * with a count of 2, the null branch is never asked for.
     */
    public class PlayPagerAdapter extends FragmentStatePagerAdapter {

        private static final int PAGE_COUNT = 2;

        public PlayPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only delegates to FragmentStatePagerAdapter, which drops the fragment and keeps its
            // saved state.
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int i) {
            BaseFragment fragment = null;
            if (i == 1) {
                fragment = new LeftFragment();
            } else if (i == 0) {
                fragment = new RightFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

    }

    /**
     * Author page: a header with the author's expandable description above a list of that author's
     * works, filled by loadAuthorInfo.
     */
    public static class RightFragment extends BaseFragment {
        private ListView listView;
        private View headView;
        ExpandableTextView descView;

        List<SimpleWorks> works = new ArrayList<>();
        WorksAdapter adapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.fragment_play_right, container, false);
            listView = (ListView) view.findViewById(R.id.list);
            headView = inflater.inflate(R.layout.item_authorinfo_head, null);
            descView = (ExpandableTextView) headView.findViewById(R.id.expand_text_view);
            divider = headView.findViewById(R.id.line);
            listView.removeHeaderView(headView);
            listView.addHeaderView(headView);
            adapter = new WorksAdapter();
            listView.setAdapter(adapter);
            loadAuthorInfo();

            return view;
        }

        /**
         * Looks for the first listed work whose worksId equals event.commentId, stores the event's
         * workId value as its commentTotal, refreshes the list and stops. Events with an empty
         * commentId are ignored.
         */
        @Subscribe(threadMode = ThreadMode.MainThread)
        public void onEvent(WorksCommentChangedEvent event) {
            if (event != null && !TextUtils.isEmpty(event.commentId)) {

                for (SimpleWorks works : works) {
                    if (event.commentId.equals(works.worksId)) {
                        works.commentTotal = event.workId;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Looks for the first listed work whose worksId equals event.workId, stores the event's
         * userId value as its dotGood, refreshes the list and stops.
         */
        @Subscribe(threadMode = ThreadMode.MainThread)
        public void onEvent(WorkDotGoodEvent event) {
            if (event != null && !TextUtils.isEmpty(event.workId)) {
                for (SimpleWorks works : works) {
                    if (event.workId.equals(works.worksId)) {
                        works.dotGood = event.userId;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Serves RightFragment's works list. getItem returns the position rather than the work.
         */
        public class WorksAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                return works.size();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The loop variable in the event handlers shadows the works field, so here the
                // list is named as RightFragment.this.works.
                final SimpleWorks works = RightFragment.this.works.get(position);
                final WordActivity host = (WordActivity) getHostActivity();
                View view = convertView;
                // Recycled rows are reused; new ones are built with the host activity's inflater.
                if (view == null) {
                    view = SampleWorksViewHolder.createView(host.inflater);
                }
                TextView textView = ViewHolder.findView(view, R.id.name);
                if (textView != null) {
                    // The name text is made white on every row, reused ones included.
                    textView.setTextColor(getResources().getColor(android.R.color.white));
                }
                SampleWorksViewHolder.bindView(host, works, view, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A "Lyric" work stays on this screen: currentWorks is replaced, the host
                        // rebuilds its header and pager, and a WordEvent is posted. Any other type
                        // sends the whole list to playback, starting at the tapped work, and this
                        // activity finishes.
                        if (works.type.equals("Lyric")) {
                            currentWorks = works;
                            host.updateFromWorks();
                            EventBus.getDefault().post(new WordEvent(works));
                        } else {
                            host.app.getPlaybackKickstarter().playWorksQueue(host.activity, RightFragment.this.works, works, true);
                            host.finish();
                        }
                    }
                });
                return view;
            }
        }


        /**
         * Set from the header in onCreateView, and shown or hidden together with the description.
         */
        View divider;

        protected void loadAuthorInfo() {
            // The header icon belongs to the activity, so it is taken from the host before the
            // async call.
            final ImageView userIconView = ((WordActivity) getHostActivity()).userIconView;

            // Nothing is requested when there is no current work.
            if (currentWorks != null) {
                CmdGetAuthorInfo cmdGetSongLibraryList = new CmdGetAuthorInfo();
                cmdGetSongLibraryList.req.workId = currentWorks.worksId;
                cmdGetSongLibraryList.sendAsync(CmdGetAuthorInfo.Res.class, userIconView.getContext().toString()).subscribe(new Action1<CmdGetAuthorInfo.Res>() {
                    @Override
                    public void call(CmdGetAuthorInfo.Res res) {

                        if (res.isSuccess() && res.result != null) {
                            if (descView != null) {
                                if (!TextUtils.isEmpty(res.result.desc)) {
                                    descView.setText(res.result.desc);
                                    descView.setVisibility(View.VISIBLE);
                                    divider.setVisibility(View.VISIBLE);
                                } else {
                                    descView.setVisibility(View.GONE);
                                    divider.setVisibility(View.GONE);
                                }
                            }
                            // The list is replaced only when the response has at least one work.
                            // The first work's authorId is stored on the host.
                            if (res.result.workses != null && res.result.workses.size() > 0) {
                                ((WordActivity) getHostActivity()).authorId = res.result.workses.get(0).authorId;
                                works.clear();
                                works.addAll(res.result.workses);
                            }
                            // The author's head image goes into the activity's header icon, with a
                            // placeholder, a crossfade and a round transform.
                            Glide.with(userIconView.getContext().getApplicationContext()).load(res.result.headImage).placeholder(R.drawable.userdeficon).crossFade().transform(new RoundBitampTransformation(userIconView.getContext().getApplicationContext())).into(userIconView);
                        }
                        // The list is refreshed on both success and failure, so the adapter always
                        // matches the works list.
                        adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        adapter.notifyDataSetChanged();
                    }
                });

            }
        }
    }
}
