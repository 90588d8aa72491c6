/*
 * Shows the comment list for one work or, when a playlist flag arrives with the launch data, one
 * playlist, and lets the user page, refresh, post, reply to, report and delete comments. onCreate
 * binds views, registers with EventBus and calls onNewIntent, which reads workId and playListFlag
 * from the intent's data Uri; every later network call branches on whether playListFlag is empty.
 * Comments live in the shared comments list, which the network callbacks, onActivityResult, the
 * EventBus handler and deleteComment modify and CommentAdapter reads together with page, hasMore
 * and loadFailed. The activity field is set in onNewIntent and cleared in onDestroy so late
 * callbacks can tell the screen is gone.
 */
package com.telmerex.winsharemusic.ui.works;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.telmerex.library.view.ViewHolder;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.Constant;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.RoundBitampTransformation;
import com.telmerex.winsharemusic.adapter.BaseLazyLoadAdapter;
import com.telmerex.winsharemusic.event.ChangedPlaylistCommentNum;
import com.telmerex.winsharemusic.event.WorksCommentChangedEvent;
import com.telmerex.winsharemusic.network.cmd.CmdDeleteComment;
import com.telmerex.winsharemusic.network.cmd.CmdPlayListCommentDelete;
import com.telmerex.winsharemusic.network.cmd.CmdPlayListCommentList;
import com.telmerex.winsharemusic.network.cmd.CmdWorksCommentList;
import com.telmerex.winsharemusic.network.dataType.SmallUser;
import com.telmerex.winsharemusic.network.dataType.WorksComment;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.ReportActivity;
import com.telmerex.winsharemusic.ui.micropost.AddMessageActivity;
import com.telmerex.winsharemusic.ui.user.OtherInfoActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.view.CustomWorksBottomDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.LinkedList;

import rx.functions.Action1;

public class WorksCommentActivity extends FragmentActivity {

    @Bind(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;
    /**
     * Inner ListView taken from mPullRefreshListView in onCreate; the adapter is set on it, not on
     * the wrapper.
     */
    ListView listView;
    @Bind(R.id.view_edit_lay)
    View vieweditlay;

    CommentAdapter adapter;
    String workId;
    LinkedList<WorksComment> comments = new LinkedList<>();
    /**
     * Last page number reported by the server; it is 0 before any load, so the first loadMore asks
     * for page 1.
     */
    int page = 0;
    Handler handler = new Handler();
    /**
     * Starts true so the adapter treats the list as loadable before anything has arrived; each
     * successful response sets it false and back to true only when the page held at least one
     * comment.
     */
    boolean hasMore = true;
    /**
     * Set by a failed response or a thrown error and cleared by the next success; the adapter
     * reads it through hasError.
     */
    boolean loadFailed = false;
    private LayoutInflater inflater;
    private TitleBarHolder titleBar;
    /**
     * Request code for new work comments, matched in onActivityResult; the playlist branch of
     * newMicropost does not pass it.
     */
    private static final int REQUEST_ADD_COMMENT = 3;
    /**
     * Query parameter names shared by launch, which puts them in the map, and onNewIntent, which
     * reads them back from the intent's Uri.
     */
    public static String WORK_ID_KEY = "workid";
    public static String IS_PLAYLIST_KEY = "ISPLAYLIST";
    /**
     * Non-empty when the screen shows playlist comments; empty or null selects the work-comment
     * endpoints, title and reply calls.
     */
    String playListFlag;

    /**
     * This activity while it is alive; callbacks compare it with null because onDestroy clears it.
     */
    Activity activity;

    /**
     * Does nothing unless UserManager.requireLogin returns true; then opens the composer either
     * for a work comment, with an analytics event and REQUEST_ADD_COMMENT, or for a playlist
     * reply.
     */
    @OnClick(R.id.view_edit_lay)
    public void newMicropost() {
        if(UserManager.requireLogin(this)) {
            if(TextUtils.isEmpty(playListFlag)) {
                MobclickAgent.onEvent(this, "activity_source_deliver", workId);
                AddMessageActivity.startComment(activity, workId, REQUEST_ADD_COMMENT);
            } else {
                AddMessageActivity.startReplyToWork(activity, workId, "isPlay");
            }
        }
    }

    /**
     * Only a successful REQUEST_ADD_COMMENT result changes the list: its "result" extra is parsed
     * as JSON into a WorksComment and put first; an empty extra leaves the list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_COMMENT:
                    String str = data.getStringExtra("result");
                    if (!TextUtils.isEmpty(str)) {
                        WorksComment comment = new Gson().fromJson(str, WorksComment.class);
                        // Index 0 puts the new comment at the top, the same position addComment
                        // uses.
                        comments.add(0, comment);
                        //新添加了评论，刷新listview
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Packs the id and playlist flag into a map for AppLinksManager; any non-empty playIsFlag
     * opens the playlist variant.
     */
    public static void launch(@NonNull Activity activity, String workId, String playIsFlag) {
        HashMap<String, String> hashMap = new HashMap<String, String>(2);
        hashMap.put(WORK_ID_KEY, workId);
        hashMap.put(IS_PLAYLIST_KEY, playIsFlag);
        AppLinksManager.openActivity(activity, WorksCommentActivity.class, hashMap);
    }

    /**
     * Work variant: the map holds only WORK_ID_KEY, with no IS_PLAYLIST_KEY entry.
     */
    public static void launch(@NonNull Activity activity, String workId) {
         HashMap<String, String> hashMap = new HashMap<String, String>(1);
         hashMap.put(WORK_ID_KEY, workId);
         AppLinksManager.openActivity(activity, WorksCommentActivity.class, hashMap);
    }

    /**
     * Runs on the main thread because it changes comments and the adapter. It accepts only events
     * with added set, a non-empty commentId equal to this screen's workId and a comment; the
     * events posted by deleteComment have added false and a null comment, so they are ignored
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(WorksCommentChangedEvent e) {
        if (e != null && e.added && !TextUtils.isEmpty(e.commentId) && e.commentId.equals(workId) &&
                e.comment != null) {
            addComment(e.comment.id, e.comment);
        }
    }

    /**
     * Returns without inserting when a comment with the same id is already listed, so repeated
     * events for one comment show it once; otherwise inserts at the top. The adapter null check
     * covers calls made before onCreate creates it.
     */
    public void addComment(String id, WorksComment worksComments) {
        for (WorksComment comment : comments) {
            if (comment.id.equals(id)) // 已经存在该评论
                return;
        }
        comments.add(0, worksComments);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Order matters: ButterKnife.bind must run before mPullRefreshListView is read, and titleBar
     * must exist before onNewIntent sets its title. No load is requested here; requests come from
     * CommentAdapter.loadMore or from a pull, which reloads page 1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workcommentlist);
        ButterKnife.bind(this);
        inflater = LayoutInflater.from(this);
        titleBar = new TitleBarHolder(this);
        EventBus.getDefault().register(this);
        titleBar.setLeftImage(R.drawable.goback).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = mPullRefreshListView.getRefreshableView();
        adapter = new CommentAdapter(this);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull always asks for page 1, which clears comments when the response arrives.
                loadComments(1);
            }
        });
        listView.setAdapter(adapter);
        // Reuses the new-intent path so the first launch and later ones read their parameters the
        // same way.
        onNewIntent(getIntent());
    }

    /**
     * Expects an intent with a data Uri; the title follows playListFlag, one text for playlists
     * and another for works.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        activity = this;
        Uri data = intent.getData();
        workId = data.getQueryParameter(WORK_ID_KEY);
        playListFlag = data.getQueryParameter(IS_PLAYLIST_KEY);
        if(!TextUtils.isEmpty(playListFlag)) {
            titleBar.setTitle("歌单评论");
        } else {
            titleBar.setTitle("作品评论");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clearing activity makes any pending network callback return early; unbinding nulls the bound
     * views and unregistering stops onEvent.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        titleBar.destroy();
    }

    /**
     * Builds "回复 name:comment" with three color spans and a clickable span on the name alone. The
     * prefix "回复 " is 3 chars, so nickname "Ann" and comment "hi" give "回复 Ann:hi", colored over
     * 0–3, 3–6 and 6–9, and 3–6 also opens that user's profile. An empty nickname becomes a single
     * space, so the clickable part is one character wide.
     */
    public void showReplyText(TextView info, SmallUser toUser, String commentStr) {
        String toName = " ";
        if (!TextUtils.isEmpty(toUser.nickName))
            toName = toUser.nickName;
        String str = "回复 " + toName + ":" + commentStr;
        SpannableString ss = new SpannableString(str);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#a3a3a3")), 0, "回复 ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5da4e0")), "回复 ".length(), "回复 ".length() + toName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#a3a3a3")), "回复 ".length() + toName.length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new NoLineClickSpan(toUser.userId, toUser.nickName), "回复 ".length(), "回复 ".length() + toName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//只有被回复的用户名部分可点击

        info.setText(ss);
        // LinkMovementMethod lets the TextView pass taps to the ClickableSpan.
        info.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sends the delete to the playlist or work endpoint. On success it posts
     * WorksCommentChangedEvent with added false and the server's new total, then removes the
     * matching row. If the call fails, or succeeds but the id is not listed, the server's resInfo
     * is toasted when present; a thrown error shows the network error toast instead.
     */
    private void deleteComment(final String commentId) {
        if(!TextUtils.isEmpty(playListFlag)) {
            CmdPlayListCommentDelete c = new CmdPlayListCommentDelete(commentId);
            c.sendAsync(CmdPlayListCommentDelete.Res.class, commentId.toString()).subscribe(new Action1<CmdPlayListCommentDelete.Res>() {
                @Override
                public void call(CmdPlayListCommentDelete.Res res) {
                    if (activity != null) {
                        if (res.isSuccess()) {
                            EventBus.getDefault().post(new WorksCommentChangedEvent(false, workId,
                                    res.result.commentTotal, null));
                            // Playlist deletes also publish the new count as
                            // ChangedPlaylistCommentNum for the same workId.
                            EventBus.getDefault().post(new ChangedPlaylistCommentNum(workId, res.result.commentTotal));
                            for (WorksComment c : comments) {
                                if (c.id.equals(commentId)) {
                                    comments.remove(c);
                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();
                                    // Returning right after remove ends the for-each loop, so it
                                    // never steps over the changed LinkedList; it also skips the
                                    // resInfo toast.
                                    return;
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(res.resInfo))
                            DialogManager.showToast(activity, res.resInfo);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    if (activity != null) {
                        DialogManager.showToast(activity, getString(R.string.msg_network_connection_error));
                    }
                }
            });
        } else {
            CmdDeleteComment c = new CmdDeleteComment();
            c.req.commentId = commentId;
            c.sendAsync(CmdDeleteComment.Res.class, commentId.toString()).subscribe(new Action1<CmdDeleteComment.Res>() {
                @Override
                public void call(CmdDeleteComment.Res res) {
                    if (activity != null) {
                        if (res.isSuccess()) {
                            EventBus.getDefault().post(new WorksCommentChangedEvent(false, workId,
                                    res.result.commentTotal, null));
                            for (WorksComment c : comments) {
                                if (c.id.equals(commentId)) {
                                    comments.remove(c);
                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(res.resInfo))
                            DialogManager.showToast(activity, res.resInfo);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    if (activity != null) {
                        DialogManager.showToast(activity, getString(R.string.msg_network_connection_error));
                    }
                }
            });
        }
    }

    /**
     * Requests page p from the playlist or work list endpoint. On success page takes the server's
     * page value, not p; page 1 replaces the list and later pages append. hasMore stays true only
     * while pages carry comments: if page 3 comes back empty, hasMore becomes false and the
     * adapter's hasMore reports it. A server failure or thrown error sets loadFailed; every path
     * notifies the adapter and ends the pull-to-refresh spinner.
     */
    private void loadComments(int p) {
        if(!TextUtils.isEmpty(playListFlag)) {
            CmdPlayListCommentList c = new CmdPlayListCommentList(workId, p);
            c.sendAsync(CmdPlayListCommentList.Res.class, toString()).subscribe(new Action1<CmdPlayListCommentList.Res>() {
                @Override
                public void call(CmdPlayListCommentList.Res res) {
                    // Skips everything once onDestroy has cleared activity, since the views are
                    // already unbound.
                    if (activity == null)
                        return;
                    if (res.isSuccess()) {
                        loadFailed = false;
                        hasMore = false;
                        page = res.result.page;
                        if (page == 1) {
                            comments.clear();
                        }
                        if (res.result.comments != null && res.result.comments.size() > 0) {
                            comments.addAll(res.result.comments);
                            hasMore = true;
                        }
                    } else {
                        loadFailed = true;
                    }
                    adapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (activity == null)
                        return;
                    mPullRefreshListView.onRefreshComplete();
                    loadFailed = true;
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            CmdWorksCommentList c = new CmdWorksCommentList(workId, p);
            c.sendAsync(CmdWorksCommentList.Res.class, toString()).subscribe(new Action1<CmdWorksCommentList.Res>() {
                @Override
                public void call(CmdWorksCommentList.Res res) {
                    if (activity == null)
                        return;
                    if (res.isSuccess()) {
                        loadFailed = false;
                        hasMore = false;
                        page = res.result.page;
                        if (page == 1) {
                            comments.clear();
                        }
                        if (res.result.comments != null && res.result.comments.size() > 0) {
                            comments.addAll(res.result.comments);
                            hasMore = true;
                        }
                    } else {
                        loadFailed = true;
                    }
                    adapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (activity == null)
                        return;
                    mPullRefreshListView.onRefreshComplete();
                    loadFailed = true;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Clickable span that opens the given user's profile; updateDrawState keeps the paint's link
     * color but turns off the default underline.
     */
    private class NoLineClickSpan extends ClickableSpan {
        String userId;
        String nickName;

        public NoLineClickSpan(String id, String toName) {
            super();
            userId = id;
            nickName = toName;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            OtherInfoActivity.start(activity, userId, nickName);
        }
    }

    /**
     * Feeds comments to the list through BaseLazyLoadAdapter's hooks: the count, hasMore, hasError
     * and loadMore all read the activity's shared fields, so each change to them is followed by
     * notifyDataSetChanged.
     */
    class CommentAdapter extends BaseLazyLoadAdapter {
        public CommentAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int getDataCount() {
            return comments.size();
        }

        @Override
        protected boolean hasMore() {
            return hasMore;
        }

        @Override
        protected boolean hasError() {
            return loadFailed;
        }

        /**
         * Asks for the page after the last one received; with page at 0 the first call requests
         * page 1.
         */
        @Override
        protected void loadMore() {
            loadComments(page + 1);
        }

        @Override
        public Object getItem(int i) {
            return comments.get(i);
        }

        /**
         * The position serves as the id, so ids shift whenever a comment is inserted at the top.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * ListView requires every value getItemViewType returns to be below this count.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Reuses convertView when one is passed, so every listener, text and visibility is set
         * again for the current comment rather than left from the previous one.
         */
        @Override
        public View getItemView(int position,View convertView,ViewGroup parent) {
            final WorksComment c = comments.get(position);
            if (convertView == null)
                convertView = inflater.inflate(R.layout.item_comments, null);

            TextView name = (TextView) ViewHolder.
                    findView(convertView, R.id.name);
            final ImageView usericon = (ImageView) ViewHolder.
                    findView(convertView, R.id.usericon);
            TextView time = (TextView) ViewHolder.
                    findView(convertView, R.id.time);
            TextView info = (TextView) ViewHolder.
                    findView(convertView, R.id.info);
            TextView usertype = (TextView) ViewHolder.
                    findView(convertView, R.id.usertype);
            if (!TextUtils.isEmpty(c.nickName)) {
                name.setVisibility(View.VISIBLE);
                name.setText(c.nickName);
            } else
                name.setVisibility(View.GONE);
            String typeStr = null;
            if (!TextUtils.isEmpty(c.userType)) {
                // The user-type badge appears only when Constant.USER_TYPE_NAMES maps userType to
                // a non-empty name.
                typeStr = Constant.USER_TYPE_NAMES.get(c.userType);
            }
            if (!TextUtils.isEmpty(typeStr)) {
                usertype.setText(typeStr);
                usertype.setVisibility(View.VISIBLE);
            } else {
                usertype.setVisibility(View.GONE);
            }
            // Avatar and name both open the comment author's profile.
            usericon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OtherInfoActivity.start(context,c.userId, c.nickName);
                }
            });
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OtherInfoActivity.start(context,c.userId, c.nickName);
                }
            });

            Glide.with(usericon.getContext()).load(c.headImage).crossFade().placeholder(R
                    .drawable.userdeficon).transform(new RoundBitampTransformation(usericon.getContext())).into(usericon);
            // Row tap: the comment's own author gets a delete menu; anyone else must pass
            // requireLogin and then sees a bottom dialog with reply and report items. The reply
            // call differs by playListFlag, and both pass the comment id, author id and a hint
            // built from the author's nickname.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserManager.getUserId().equals(c.userId)) {
                        CustomWorksBottomDialog.showDeleteMenu(activity, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteComment(c.id);
                            }
                        });

                    } else {
                        if(UserManager.requireLogin(WorksCommentActivity.this)) {
                            CustomWorksBottomDialog.showBottomDialog(activity);
                            if (TextUtils.isEmpty(playListFlag)) {
                                CustomWorksBottomDialog.bottomDialog.addTextItem("回复", new View
                                        .OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                MobclickAgent.onEvent(WorksCommentActivity.this,
                                                        "activity_source_deliver", workId);
                                                AddMessageActivity.startCommentWithHint(activity, workId, c.id, c.userId, "回复" + c.nickName);
                                            }
                                        });
                            } else {
                                CustomWorksBottomDialog.bottomDialog.addTextItem("回复", new View
                                        .OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AddMessageActivity.startReplyWithHint(activity, workId, c.id, c.userId, "回复" + c.nickName, "isplay");
                                    }
                                });
                            }
                            CustomWorksBottomDialog.bottomDialog.addTextItem("举报", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The report targets the comment id with type
                                    // Micropost_Comment and carries the comment text.
                                    ReportActivity.openWithType(v.getContext(), c.id, "Micropost_Comment", c.comment);
                                }
                            });
                            CustomWorksBottomDialog.bottomDialog.show();
                        }
                    }
                }
            });

            if (!TextUtils.isEmpty(c.commentTime)) {
                time.setVisibility(View.VISIBLE);
                time.setText(c.commentTime);
            } else
                time.setVisibility(View.GONE);

            info.setVisibility(View.VISIBLE);
            // A comment with toUser is shown as a styled reply; otherwise the plain text is set,
            // which also replaces any spans left on a reused view.
            if (c.toUser != null) {
                showReplyText(info, c.toUser, c.comment);

            } else {
                info.setText(c.comment);
            }
            return convertView;
        }
    }
}
