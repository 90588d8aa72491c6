/*
 * Home screen: a pull-to-refresh list of resources under a header with a banner carousel and
 * shortcut entries. Content lives in two static lists shared by every instance, so it survives
 * view recreation; requestRootView is the only code that refills them, refreshBanners turns the
 * advertisements into carousel entries, and RootViewAdapter reads the resources directly.
 * onCreateView and the login event both fetch only while both lists are empty, and onCreateView
 * must have created the banner view and adapter before any fetch callback runs, since the callback
 * uses them. The musician button fetches the user profile to pick a toast or the real-name
 * verification screen.
 */
package com.telmerex.winsharemusic.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telmerex.library.util.PhoneUtil;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.network.cmd.CmdGetUserProfile;
import com.telmerex.winsharemusic.network.cmd.CmdRootView;
import com.telmerex.winsharemusic.network.dataType.Advertisement;
import com.telmerex.winsharemusic.network.dataType.Resource;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.micropost.NewMicropostActivity;
import com.telmerex.winsharemusic.ui.micropost.PersonalTailorActivity;
import com.telmerex.winsharemusic.ui.musician.IndependentMusicianActivity;
import com.telmerex.winsharemusic.ui.original.LikeComposeActivity;
import com.telmerex.winsharemusic.ui.original.LikeLyricActivity;
import com.telmerex.winsharemusic.ui.original.LikeMusicActivity;
import com.telmerex.winsharemusic.ui.resource.ResourcesViewHolder;
import com.telmerex.winsharemusic.ui.search.SearchHistoryActivity;
import com.telmerex.winsharemusic.ui.user.LoginActivity;
import com.telmerex.winsharemusic.ui.user.RealNameVerifyActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.mvp.view.RankingListActivity;
import com.telmerex.winsharemusic.view.ADInfo;
import com.telmerex.winsharemusic.view.ImageCycleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class HomePageFragment extends BaseFragment {

    PullToRefreshListView listView;
    private ImageCycleView bannerView;

    /**
     * A banner click logs an analytics event labelled with the 1-based position and the target, so
     * the first banner with target 12 logs "1_12"; nothing opens when the link is empty.
     */
    private ImageCycleView.ImageCycleViewListener bannerListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onAdClick(ADInfo info, int position, View imageView) {
            // 点击流量统计
            MobclickAgent.onEvent(imageView.getContext(), "page_banner", (position + 1) + "_" + info.getTarget());
            // 跳转
            if (!TextUtils.isEmpty(info.getLink())) {
                // The enabled flag carries the advertisement's needLogin value, so a login-only
                // banner sends a logged-out user to login instead of the link.
                if (info.getEnabled() == true && UserManager.isLoggedIn() == false) {
                    LoginActivity.launch(getHostActivity());
                } else {
                    ResourcesViewHolder.openLink(getHostActivity(), info.getLink(), info.getTitle(), "Advertisement", info.getTarget());
                }
            }
        }

        @Override
        public void onImageLoad(String imgPath, ImageView imageView) {
            // Images are requested at screen width and width*63/103 high: 1080 gives 1080x660
            // (68040/103 truncates to 660).
            Glide.with(imageView.getContext().getApplicationContext()).load(imgPath).override(screenWidth, (screenWidth * 63 / 103)).into(imageView);
        }
    };

    /**
     * Set in onCreateView, before the banner or rows can load images with it.
     */
    int screenWidth;
    RootViewAdapter adapter;
    private ArrayList<ADInfo> adInfos = new ArrayList<ADInfo>();

    ImageButton musicianButton;
    ImageButton openMusicianButton;
    TextView personalTailorView;

    private LayoutInflater layoutInflater;

    /**
     * Static caches shared across instances; each stays empty until a successful fetch fills it.
     */
    public static List<Advertisement> advertisements = new ArrayList<Advertisement>();
    public static List<Resource> resources = new ArrayList<Resource>();

    @Override
    public void onResume() {
        super.onResume();

    }

    private View headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed for the event bus registration that onEvent relies on; the null view it returns
        // is ignored.
        super.onCreateView(inflater, container, savedInstanceState);
        // Used by the adapter to inflate row views.
        layoutInflater = LayoutInflater.from(getHostActivity());
        View contentView = inflater.inflate(R.layout.fragment_homepage, container, false);
        // The header is added to the inner ListView before the adapter is set, the order older
        // ListView versions require.
        headerView = inflater.inflate(R.layout.item_head_homepage, null);
        listView = (PullToRefreshListView) contentView.findViewById(R.id.list);
        listView.getRefreshableView().addHeaderView(headerView);
        adapter = new RootViewAdapter(getHostActivity());
        listView.setAdapter(adapter);
        // Only pull-down refresh is enabled; each pull calls requestRootView, whose success and
        // error paths both end the refresh animation.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestRootView();

            }
        });

        headerView.findViewById(R.id.likelyriclay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View block) {
                LikeLyricActivity.start(block.getContext());
            }
        });
        headerView.findViewById(R.id.likecomposelay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View block) {
                LikeComposeActivity.start(block.getContext());
            }
        });
        headerView.findViewById(R.id.likemusiclay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View block) {
                LikeMusicActivity.start(block.getContext());
            }
        });
        headerView.findViewById(R.id.rlRankinglist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View block) {
                RankingListActivity.start(block.getContext());
            }
        });
        bannerView = (ImageCycleView) headerView.findViewById(R.id.adView);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) bannerView
                .getLayoutParams();
        screenWidth = PhoneUtil.getScreenWidth(getHostActivity());
        param.width = screenWidth;
        // The banner is sized to a 27:13 ratio, so a 1080-pixel screen gives a 520-pixel-high
        // banner.
        param.height = (screenWidth * 13) / 27;
        bannerView.setLayoutParams(param);

        // Kept hidden until refreshBanners finds at least one advertisement.
        bannerView.setVisibility(View.GONE);

        personalTailorView = (TextView) contentView.findViewById(R.id.prilay);
        personalTailorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the flag is unset the personal tailor screen opens; otherwise a logged-in
                // user goes straight to a new micropost and a logged-out one is sent to login with
                // NewMicropostActivity queued to follow.
                if (UserManager.isFlagUnset("IS_SHOW_PERSONAL_TAILOR")) {
                    PersonalTailorActivity.start(getHostActivity());
                } else {
                    if (UserManager.isLoggedIn()) {
                        NewMicropostActivity.start(getHostActivity());
                    } else {
                        MobclickAgent.onEvent(getHostActivity(), "activity_personal_msg");
                        LoginActivity.launchWithTasks(view.getContext(), NewMicropostActivity.class, null, null, null);
                    }
                }
            }
        });

        musicianButton = (ImageButton) headerView.findViewById(R.id.musician);
        musicianButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile is only requested when requireLogin reports a logged-in user.
                boolean isLogin = UserManager.requireLogin(getHostActivity());
                if (isLogin) {
                    requestUserProfile();
                }
            }
        });
        openMusicianButton = (ImageButton) headerView.findViewById(R.id.openmusician);
        openMusicianButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IndependentMusicianActivity.start(getHostActivity());
            }
        });
        contentView.findViewById(R.id.searchlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(v.getContext(), "page_search");
                SearchHistoryActivity.start(getHostActivity());
            }
        });

        // Fetch only when both caches are empty; otherwise the cached lists are reused and
        // refreshBanners below rebuilds the carousel from them.
        if (resources.size() == 0 && advertisements.size() == 0) {
            requestRootView();
        }
        refreshBanners();
        return contentView;

    }

    // 激活音乐人
    final void requestUserProfile() {
        CmdGetUserProfile bean = new CmdGetUserProfile();
        // The host activity's string form is passed as the request tag.
        bean.sendAsync(CmdGetUserProfile.Res.class, getHostActivity().toString()).subscribe(new Action1<CmdGetUserProfile.Res>() {
            @Override
            public void call(CmdGetUserProfile.Res res) {
                // A musician or a user awaiting verification gets a toast; anyone else opens
                // real-name verification. A missing result or user does nothing.
                if (res.isSuccess()) {
                    if (null != res.result) {
                        if (null != res.result.user) {
                            if (res.result.user.isMusicPerson()) {
                                DialogManager.showToast(getHostActivity(), getHostActivity().getResources().getString(R.string.query_result_musicperson));
                            } else if (res.result.user.isMusicPersonWaitVerfy()) {
                                DialogManager.showToast(getHostActivity(), getHostActivity().getResources().getString(R.string.musicPersonVerifyStatus));
                            } else {
                                RealNameVerifyActivity.start(getHostActivity());
                            }
                        }
                    }
                } else {
                    // Failure with no message shows nothing; a thrown error shows the generic
                    // query error instead.
                    if (!TextUtils.isEmpty(res.resInfo)) {
                        DialogManager.showToast(getHostActivity(), res.resInfo);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DialogManager.showToast(getHostActivity(), getHostActivity().getResources().getString(R.string.query_err));
            }
        });

    }

    /**
     * Rows come straight from the static resources list, so changing that list must be followed by
     * notifyDataSetChanged.
     */
    public class RootViewAdapter extends BaseAdapter {

        public RootViewAdapter(Context context) {
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // getStyleType must return a value from 0 to 4, the range the ListView accepts for
            // five view types.
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            return ResourcesViewHolder.getStyleType(resources.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return resources.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            Resource resource = resources.get(position);
            View v = convertView;
            int type = getItemViewType(position);
            // The ListView only hands back a recycled view of the same type, so inflation is
            // needed only when none is given; binding happens on every call.
            if (v == null) {
                v = ResourcesViewHolder.inflateItemView(layoutInflater, type);
            }

            ResourcesViewHolder.bindResourceView(getHostActivity(), resource, resource, type, v, screenWidth, true);
            return v;
        }

    }

    /**
     * Rebuilds the carousel entries from the cached advertisements in their order, mapping image,
     * link, title, login requirement and id onto each entry.
     */
    final void refreshBanners() {
        adInfos.clear();
        for (int i = 0; i < advertisements.size(); i++) {
            ADInfo info = new ADInfo();
            info.setImageUrl(advertisements.get(i).img_src);
            info.setLink(advertisements.get(i).href);
            info.setTitle(advertisements.get(i).title);
            info.setEnabled(advertisements.get(i).needLogin);
            info.setTarget(advertisements.get(i).id);
            adInfos.add(info);
        }

        // No advertisements hides the banner, so an empty fetch removes a banner shown before.
        if (adInfos.size() > 0) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setAds(adInfos, bannerListener);
        } else {
            bannerView.setVisibility(View.GONE);
        }

    }


    final void requestRootView() {
        CmdRootView cmdbean = new CmdRootView();
        // The host activity's string form is passed as the request tag; the same tag as the
        // profile request.
        cmdbean.sendAsync(CmdRootView.Res.class, getHostActivity().toString()).subscribe(new Action1<CmdRootView.Res>() {
            @Override
            public void call(CmdRootView.Res res) {
                // A successful result replaces both caches together; a missing or empty part
                // leaves that cache empty, while success without a result keeps the old content.
                if (res.isSuccess()) {
                    if (null != res.result) {
                        advertisements.clear();
                        resources.clear();
                        if (null != res.result.ads && res.result.ads.size() > 0) {
                            advertisements.addAll(res.result.ads);
                        }
                        if (null != res.result.resources && res.result.resources.size() > 0) {
                            resources.addAll(res.result.resources);
                        }
                        // The carousel is rebuilt here, but the list itself only updates through
                        // notifyDataSetChanged below.
                        refreshBanners();
                    }
                } else {
                    if (!TextUtils.isEmpty(res.resInfo)) {
                        DialogManager.showToast(getHostActivity(), res.resInfo);
                    }
                }
                // Runs for success and failure alike, so the pull-to-refresh spinner never stays
                // open after a response.
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                adapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors show no message; they only stop the refresh and redraw the list from
                // whatever is cached.
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Delivered on the main thread because BaseFragment registered this fragment with the bus;
     * after a login change it fetches only when both caches are still empty.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserLoginStateChangedEvent event) {
        if (resources.size() == 0 && advertisements.size() == 0) {
            requestRootView();
        }
    }
}
