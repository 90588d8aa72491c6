/*
 * Shows one user's followed accounts or followers as a paged, pull-to-refresh list, and lets the
 * viewer follow or unfollow each entry. onNewIntent reads the parameters from the intent data's
 * query, sets the title and calls refresh, which clears the list and resets paging before calling
 * loadNextPage. loadNextPage picks loadFollowing or loadFollowers from isFollowed, and each
 * appends one page of users to MyAdapter. pageIndex, hasMore and pageSubscription together keep at
 * most one page request pending. FocusItemHolder renders a row, and after a successful follow or
 * unfollow it calls refresh so the list reloads from page 1.
 */
package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.NotProGuard;
import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.FlowLayout;
import com.telmerex.library.view.recyclerView.OnSimpleRecyclerViewScrollListener;
import com.telmerex.library.view.recyclerView.ScrollLinearLayoutManager;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.RoundBitampTransformation;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.adapter.BaseRecyclerViewAdapter;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdMicropostFollow;
import com.telmerex.winsharemusic.network.cmd.CmdMicropostFollowed;
import com.telmerex.winsharemusic.network.cmd.CmdMicropostFollower;
import com.telmerex.winsharemusic.network.cmd.CmdMicropostUnFollow;
import com.telmerex.winsharemusic.network.dataType.FollowUser;
import com.telmerex.winsharemusic.ui.BaseMusicActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.util.ImageSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.HashMap;

import rx.Subscription;
import rx.functions.Action1;

public class FocusActivity extends BaseMusicActivity {
    
    /**
     * These keys are written by open and read back by onNewIntent as query parameters, so both
     * sides must use the same names.
     */
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_IS_FOLLOWED = "isFollowed";
    @Bind(R.id.rvContent)
    PullToRefreshRecyclerView rvContent;
    MyAdapter adapter;
    EmptyViewHolder emptyViewHolder;
    /**
     * Becomes false once a page comes back empty, which stops loadNextPage until refresh sets it
     * back to true.
     */
    boolean hasMore = true;
    /**
     * Number of the last page requested; 0 means nothing has loaded yet. It is incremented before
     * each request and decremented again on failure, so a failed page is requested again next
     * time.
     */
    int pageIndex = 0;
    /**
     * The current page request; while it is still subscribed, loadNextPage starts no other one.
     */
    private Subscription pageSubscription;
    private String userId;
    /**
     * true lists the accounts the user follows; false lists the user's followers.
     */
    private boolean isFollowed;
    private TitleBarHolder titleBarHolder;
    
    /**
     * isFollowed travels as the text "true" or "false", which onNewIntent turns back into a
     * boolean with Boolean.parseBoolean.
     */
    public static void open(@NonNull Context context, @NonNull String userId, boolean isFollowed) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put(KEY_USER_ID, userId);
        params.put(KEY_IS_FOLLOWED, String.valueOf(isFollowed));
        
        AppLinksManager.openActivity(context, FocusActivity.class, params);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus);
        ButterKnife.bind(this);
        
        //标题栏 -- 返回键
        titleBarHolder = new TitleBarHolder(this)
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        
        //设置空界面
        emptyViewHolder = new EmptyViewHolder(this);
        emptyViewHolder.setExternalView(rvContent);
        
        //设置上拉加载更多
        ScrollLinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        // Reaching the bottom of the list asks for the next page. loadNextPage itself ignores the
        // call while a request is pending or after the last page.
        linearLayoutManager.attachScrollListener(rvContent.getRefreshableView(),
                new OnSimpleRecyclerViewScrollListener() {
                    @Override
                    public void onScrolledToBottom(RecyclerView recyclerView) {
                        loadNextPage();
                    }
                });
        rvContent.getRefreshableView().setLayoutManager(linearLayoutManager);
        
        //设置适配器
        adapter = new MyAdapter(rvContent.getRefreshableView());
        rvContent.getRefreshableView().setAdapter(adapter);
        
        //设置下拉刷新
        rvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refresh();
            }
        });
        // This must come last: onNewIntent sets the title through titleBarHolder, and refresh uses
        // adapter and emptyViewHolder, all of which are created above.
        onNewIntent(getIntent());
    }
    
    /**
     * 加载下一页的数据
     */
    final void loadNextPage() {
        // Runs only when more pages may exist and no page request is pending. A subscription that
        // has finished or was cancelled counts as not pending.
        if (hasMore && (pageSubscription == null || pageSubscription.isUnsubscribed())) {
            // The first page shows the full-screen loading state. Later pages call
            // setLoadMoreEnabled(true) instead, which the response handlers switch off again.
            if (pageIndex == 0) {
                emptyViewHolder.showLoading();
            } else {
                adapter.setLoadMoreEnabled(true);
            }
            
            if (isFollowed) {
                loadFollowing();
            } else {
                loadFollowers();
            }
        }
    }
    
    /**
     * 加载关注的人
     */
    private void loadFollowing() {
        // The pre-increment makes the first request ask for page 1. For example, after three
        // loaded pages pageIndex is 3, and this requests page 4.
        CmdMicropostFollowed request = new CmdMicropostFollowed(userId, ++pageIndex);
        Subscription subscription = request.sendAsync(CmdMicropostFollowed.Res.class, this.toString())
                .subscribe(new Action1<CmdMicropostFollowed.Res>() {
                    @Override
                    public void call(CmdMicropostFollowed.Res res) {
                        // Whatever the outcome, both handlers turn off the load-more state and end
                        // the pull-to-refresh state.
                        adapter.setLoadMoreEnabled(false);
                        rvContent.onRefreshComplete();
                        if (res.isSuccess()) {
                            // A missing or empty user list marks the end. The empty screen appears
                            // only when this was page 1; otherwise the rows already loaded stay.
                            if (res.result == null || res.result.users == null || res.result.users.length == 0) {
                                hasMore = false;
                                if (pageIndex == 1) {
                                    emptyViewHolder.showEmpty();
                                }
                                //最后一页需要在这里标记
                                hasMore = false;
                                return;
                            }
                            emptyViewHolder.hide();
                            adapter.addItemsArray(res.result.users);
                        } else {
                            // Undo the increment so the next loadNextPage retries the same page.
                            // The error screen appears only when no page has loaded; for example,
                            // page 1 failing drops pageIndex back to 0.
                            pageIndex--;
                            if (pageIndex == 0) {
                                emptyViewHolder.showError(res.resInfo);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        adapter.setLoadMoreEnabled(false);
                        rvContent.onRefreshComplete();
                        // Thrown errors roll pageIndex back the same way, and the list-specific
                        // message is passed to BaseCmd.errorMsg.
                        pageIndex--;
                        if (pageIndex == 0) {
                            emptyViewHolder.showError(BaseCmd.errorMsg(FocusActivity.this, throwable, "获取关注列表失败"));
                        }
                    }
                });
        // Keeping the request in pageSubscription lets refresh cancel it and lets loadNextPage see
        // that a request is pending. It is also registered with SubscriptionManager under this
        // activity.
        SubscriptionManager.getInstance().add(this, subscription);
        pageSubscription = subscription;
    }
    
    /**
     * 加载关注我的人
     */
    private void loadFollowers() {
        // Follows the same paging rules as loadFollowing; only the request type and the error text
        // differ.
        CmdMicropostFollower request = new CmdMicropostFollower(userId, ++pageIndex);
        Subscription subscription = request.sendAsync(CmdMicropostFollower.Res.class, this.toString())
                .subscribe(new Action1<CmdMicropostFollower.Res>() {
                    @Override
                    public void call(CmdMicropostFollower.Res res) {
                        adapter.setLoadMoreEnabled(false);
                        rvContent.onRefreshComplete();
                        if (res.isSuccess()) {
                            if (res.result == null || res.result.users == null || res.result.users.length == 0) {
                                hasMore = false;
                                if (pageIndex == 1) {
                                    emptyViewHolder.showEmpty();
                                }
                                //最后一页需要在这里标记
                                hasMore = false;
                                return;
                            }
                            emptyViewHolder.hide();
                            adapter.addItemsArray(res.result.users);
                        } else {
                            pageIndex--;
                            if (pageIndex == 0) {
                                emptyViewHolder.showError(res.resInfo);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        adapter.setLoadMoreEnabled(false);
                        rvContent.onRefreshComplete();
                        pageIndex--;
                        if (pageIndex == 0) {
                            emptyViewHolder.showError(BaseCmd.errorMsg(FocusActivity.this, throwable, "获取粉丝列表失败"));
                        }
                    }
                });
        SubscriptionManager.getInstance().add(this, subscription);
        pageSubscription = subscription;
    }
    
    /**
     * 刷新
     */
    @NotProGuard
    final void refresh() {
        // Cancel any pending page first, so its response cannot append rows from the old list or
        // from the other list type. Afterwards isUnsubscribed() is true, so loadNextPage below is
        // not blocked.
        if (pageSubscription != null) {
            pageSubscription.unsubscribe();
        }
        // Reset paging so the next request asks for page 1 and shows the full-screen loading
        // state.
        pageIndex = 0;
        hasMore = true;
        adapter.resetItems();
        loadNextPage();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing or unrecognised isFollowed value parses as false, which gives the followers
        // list.
        Uri data = intent.getData();
        userId = data.getQueryParameter(KEY_USER_ID);
        isFollowed = Boolean.parseBoolean(data.getQueryParameter(KEY_IS_FOLLOWED));
        titleBarHolder.setTitle(isFollowed ? "全部关注" : "全部粉丝");
        // A new intent replaces the list: refresh cancels any pending page and starts again from
        // page 1 for the new user.
        refresh();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBarHolder.destroy();
        emptyViewHolder.destroy();
        // Cancels outstanding HTTP calls tagged with this activity's toString(), the same tag
        // every request in this class passes to sendAsync.
        OkHttpManager.cancelByTag(this.toString());
    }
    
    /**
     * Adapter over the FollowUser items held by BaseRecyclerViewAdapter; each page's users are
     * appended through addItemsArray.
     */
    class MyAdapter extends BaseRecyclerViewAdapter {
        
        public MyAdapter(@NonNull RecyclerView recyclerView) {
            super(recyclerView);
        }
        
        @Override
        public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return createFocusItemHolder(inflater, parent, viewType);
        }
        
        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int pos) {
            bindFocusItem((FocusItemHolder) holder, pos);
        }
        
        public FocusItemHolder createFocusItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.view_focus_item, parent, false);
            return new FocusItemHolder(itemView);
        }
        
        public void bindFocusItem(FocusItemHolder viewHolder, int pos) {
            viewHolder.bindData((FollowUser) getItem(pos));
        }
        
        /**
         * Empties the items and redraws the list; refresh calls this before loading page 1 again.
         */
        public void resetItems() {
            items.clear();
            notifyDataSetChanged();
            
        }
        
    }
    
    /**
     * One list row, bound to a FollowUser. It shows the avatar, name, description, tags and follow
     * state, and sends follow or unfollow requests for that user.
     */
    public class FocusItemHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.imgUserHeadPic)
        ImageView imgUserHeadPic;
        @Bind(R.id.txtUserName)
        TextView txtUserName;
        @Bind(R.id.txtUserDescribe)
        TextView txtUserDescribe;
        @Bind(R.id.flTags)
        FlowLayout flTags;
        @Bind(R.id.imgState)
        ImageView imgState;
        @Bind(R.id.txtMoreTag)
        TextView txtMoreTag;
        /**
         * The user this recycled row currently shows; bindData sets it and the click handlers read
         * it.
         */
        FollowUser followUser;
        
        public FocusItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
        
        @OnClick(R.id.imgState)
        public void onClick_state() {
            // Only the "Unfollow" state offers a direct follow. Any other state, including unknown
            // values, leads to the unfollow confirmation.
            if ("Unfollow".equals(followUser.followState)) {
                follow();
            } else {
                confirmUnfollow();
            }
        }
        
        private void confirmUnfollow() {
            DialogManager.createBuilder(imgState.getContext()).setTitle("提示")
                    .setMessage("确定要取消关注吗？")
                    .setPositiveText("确定")
                    .setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed first. Without a login, the viewer is sent
                            // to LoginActivity instead of the request being sent.
                            DialogManager.dismissDialog();
                            if (UserManager.isLoggedIn()) {
                                CmdMicropostUnFollow cmdMicropostUnFollow = new CmdMicropostUnFollow();
                                cmdMicropostUnFollow.req.unfollowUserId = followUser.userId;
                                Subscription subscription = cmdMicropostUnFollow.sendAsync(CmdMicropostUnFollow.Res.class, FocusActivity.this.toString())
                                        .subscribe(new Action1<CmdMicropostUnFollow.Res>() {
                                            @Override
                                            public void call(CmdMicropostUnFollow.Res res) {
                                                // On success the whole list reloads from page 1, so
                                                // every row shows the new follow state. The
                                                // response's resInfo text is toasted whether or not
                                                // it succeeded.
                                                if (res.isSuccess()) {
                                                    refresh();
                                                }
                                                DialogManager.showToast(FocusActivity.this, res.resInfo);
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                DialogManager.showToast(FocusActivity.this, BaseCmd.errorMsg(FocusActivity.this, throwable, getString(R.string.unfocus_fial)));
                                            }
                                        });
                                SubscriptionManager.getInstance().add(FocusActivity.this, subscription);
                            } else {
                                LoginActivity.launch(v.getContext());
                            }
                        }
                    }).setNegativeText("取消").setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.dismissDialog();
                }
            }).show();
        }
        
        private void follow() {
            // Same flow as the confirmed unfollow, but without a dialog.
            if (UserManager.isLoggedIn()) {
                CmdMicropostFollow cmdMicropostFollow = new CmdMicropostFollow();
                cmdMicropostFollow.req.followUserId = followUser.userId;
                Subscription subscription = cmdMicropostFollow.sendAsync(CmdMicropostFollow.Res.class, FocusActivity.this.toString())
                        .subscribe(new Action1<CmdMicropostFollow.Res>() {
                            @Override
                            public void call(CmdMicropostFollow.Res res) {
                                if (res.isSuccess()) {
                                    refresh();
                                }
                                DialogManager.showToast(FocusActivity.this, res.resInfo);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                DialogManager.showToast(FocusActivity.this, BaseCmd.errorMsg(FocusActivity.this, throwable, getString(R.string.focus_fial)));
                            }
                        });
                SubscriptionManager.getInstance().add(FocusActivity.this, subscription);
            } else {
                LoginActivity.launch(FocusActivity.this);
            }
        }
        
        public void bindData(@NonNull FollowUser followUser) {
            this.followUser = followUser;
            
            ImageSize.setViewSizeFromDrawable(R.drawable.userdeficon, imgUserHeadPic);
            Context context = imgUserHeadPic.getContext();
            // The default icon is shown as a placeholder until the small head image loads, and
            // RoundBitampTransformation is applied to the loaded image.
            Glide.with(context)
                    .load(followUser.smallHeadImage)
                    .placeholder(R.drawable.userdeficon)
                    .transform(new RoundBitampTransformation(context)).into(imgUserHeadPic);
            txtUserName.setText(followUser.name);
            // A blank or null description falls back to a stock text.
            txtUserDescribe.setText(StringUtil.isBlankOrNull(followUser.description) ? context.getString(R.string.not_user_intrduction) : followUser.description);
            // Rows are recycled, so the old tag views must be cleared first; otherwise tags from
            // the previous user would pile up.
            flTags.removeAllViews();
            // The tags are split on commas with empty parts dropped. At most MaxTagCount (3)
            // become tag views, and txtMoreTag shows when there are more; for example, five tags
            // give three views plus txtMoreTag.
            String[] tags = StringUtil.splitIgnoringEmpty(followUser.tags, ",");
            final int MaxTagCount = 3;
            if (tags != null && tags.length > 0) {
                txtMoreTag.setVisibility(tags.length > MaxTagCount ? View.VISIBLE : View.GONE);
                LayoutInflater inflater = LayoutInflater.from(FocusActivity.this);
                for (int i = 0, n = Math.min(MaxTagCount, tags.length); i < n; i++) {
                    TextView tv = (TextView) inflater.inflate(R.layout.view_tag_item, flTags, false);
                    tv.setBackgroundResource(R.drawable.tag_right_angle_item_bg);
                    tv.setText(tags[i]);
                    flTags.addView(tv);
                }
            } else {
                txtMoreTag.setVisibility(View.GONE);
            }
            
            // followState picks the icon: "Followed" and "EachFollow" each have their own, and any
            // other value uses the shared one.
            int stateImg;
            if ("Followed".equals(followUser.followState)) {
                stateImg = R.drawable.followed_me;
            } else if ("EachFollow".equals(followUser.followState)) {
                stateImg = R.drawable.followed_both;
            } else {
                stateImg = R.drawable.followed_other_or_not;
            }
            imgState.setImageResource(stateImg);
            // 当前用户是否就是用户本人
            if (UserManager.getUserId().equals(followUser.userId)) {
                // The state button is hidden on the logged-in user's own row, so onClick_state
                // cannot be triggered for it.
                imgState.setVisibility(View.GONE);
            } else {
                imgState.setVisibility(View.VISIBLE);
            }
            
            // The user is stored as the row's tag and read back in the click listener. A click
            // therefore opens OtherInfoActivity for whichever user the row shows at that moment.
            itemView.setTag(followUser);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FollowUser userInfo = (FollowUser) v.getTag();
                    
                    OtherInfoActivity.start(v.getContext(), userInfo.userId, userInfo.name);
                }
            });
        }
    }
}
