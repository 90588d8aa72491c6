/*
 * Lets the user pick tags from a server-supplied list and returns the picks, comma-joined, to the
 * calling activity. start packs the options into a string map, and onNewIntent reads them back as
 * query parameters of the intent's data URI. It then sets up the title bar and messages and
 * requests all tags. showTags inflates one view per tag, and clicks feed tagToggleSubject, which
 * is handled only in edit mode. That handler updates selectedTags and republishes the list on
 * selectionSubject, which every tag view follows for its selected state. All subscriptions are
 * registered under this activity and released in onDestroy.
 */
package com.telmerex.winsharemusic.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.NotProGuard;
import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.FlowLayout;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.network.cmd.CmdCommonsGetTags;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.viewHolder.EmptyViewHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.view.OnClickEvent;
import rx.android.view.ViewObservable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class TagsSelectActivity extends BaseActivity {

    /**
     * Extra under which finishWithResult returns the comma-joined selection to the caller.
     */
    public static final String RESULT_KEY = "result";

    @Bind(R.id.flTags)
    FlowLayout flTags;

    EmptyViewHolder emptyViewHolder;

    @Bind(R.id.llContent)
    LinearLayout llContext;

    @Bind(R.id.txtMainMessage)
    TextView txtMainMessage;
    @Bind(R.id.txtSubMessage)
    TextView txtSubMessage;

    /**
     * Current selection. It is re-sorted after each toggle and emitted whole on selectionSubject,
     * so every tag view compares against the same list.
     */
    ArrayList<String> selectedTags = new ArrayList<>();

    /**
     * These keys name both the map entries built in start and the query parameters onNewIntent
     * reads back, so the two sides must stay identical.
     */
    private static final String SELECTED_TAGS_KEY = "selectedTags";
    private static final String TAG_TYPE_KEY = "tagType";
    private static final String TITLE_KEY = "title";
    private static final String MESSAGE_KEY = "message";
    private static final String SUB_MESSAGE_KEY = "subMessage";
    private static final String TAG_SIZE_KEY = "tagSize";
    private static final String EDIT_KEY = "edit";

    int tagType;
    /**
     * 0 means no limit; otherwise the toggle handler refuses to add a tag once the selection holds
     * this many.
     */
    int tagSize;
    private TitleBarHolder titleBarHolder;
    /**
     * Carries the text of each clicked tag view. Nothing reacts to it unless subscribeTagClicks
     * has run.
     */
    PublishSubject<String> tagToggleSubject = PublishSubject.create();
    /**
     * Emits the whole selection after every toggle, and each tag view's TagChangedAction
     * subscribes to it.
     */
    PublishSubject<List<String>> selectionSubject = PublishSubject.create();

    /**
     * @param selectedTags 初始显示已选中的标签 eg:{"技术","情感"}
     * @param tagType      标签类型 0-用户标签,1-作品标签
     * @param tagSize      允许选择的个数 0表示不限制 否则不允许超过tagSize
     */
    public static void start(@NonNull Activity activity, @NonNull String title, @Nullable String message,
                             @Nullable String subMessage, int tagType, @Nullable String[] selectedTags, int tagSize, boolean edit, int requestCode) {
        // Every value goes in as a string. tagType, tagSize and edit are stringified here and
        // parsed back in onNewIntent, and the selected tags are comma-joined, e.g. {"a","b"}
        // becomes "a,b".
        HashMap<String, String> extra = new HashMap<>(7);
        extra.put(TITLE_KEY, title);
        extra.put(MESSAGE_KEY, message);
        extra.put(SUB_MESSAGE_KEY,subMessage);
        extra.put(TAG_TYPE_KEY, String.valueOf(tagType));
        extra.put(SELECTED_TAGS_KEY, StringUtil.join(selectedTags, ","));
        extra.put(TAG_SIZE_KEY, String.valueOf(tagSize));
        extra.put(EDIT_KEY, String.valueOf(edit));
        AppLinksManager.openActivityForResult(activity, TagsSelectActivity.class, extra, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getAllTags tags its request with toString(), so this cancels that request if it is still
        // in flight.
        OkHttpManager.cancelByTag(toString());
        titleBarHolder.destroy();
        emptyViewHolder.destroy();
        // Releases the toggle, click and selection subscriptions registered under this activity.
        SubscriptionManager.getInstance().unsubscribeAll(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        ButterKnife.bind(this);
        titleBarHolder = new TitleBarHolder(this);
        emptyViewHolder = new EmptyViewHolder(this);
        emptyViewHolder.setExternalView(llContext);
        // The loading view covers llContext until getAllTags reports a result or an error.
        emptyViewHolder.showLoading();
        // Reuses onNewIntent to parse the launch intent, so first start and redelivered intents go
        // through the same setup.
        onNewIntent(getIntent());
    }

    /**
     * Called from showTags only after a non-empty tag list arrives, so the right text cannot
     * return a result before tags are shown.
     */
    private void setupTitleBar() {
        titleBarHolder
                .setLeftTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithResult();
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        titleBarHolder.setTitle(data.getQueryParameter(TITLE_KEY));

        String mainMessage = data.getQueryParameter(MESSAGE_KEY);
        if (TextUtils.isEmpty(mainMessage)){
            txtMainMessage.setVisibility(View.GONE);
        }else {
            txtMainMessage.setVisibility(View.VISIBLE);
            txtMainMessage.setText(mainMessage);
        }

        String subMessage = data.getQueryParameter(SUB_MESSAGE_KEY);
        if (TextUtils.isEmpty(subMessage)){
            txtSubMessage.setVisibility(View.GONE);
        }else {
            txtSubMessage.setVisibility(View.VISIBLE);
            txtSubMessage.setText(subMessage);
        }

        String tagType = data.getQueryParameter(TAG_TYPE_KEY);
        // Falls back to TYPE_USER when the parameter contains any non-digit character.
        if (TextUtils.isDigitsOnly(tagType)) {
            this.tagType = Integer.parseInt(tagType);
        } else {
            this.tagType = TagType.TYPE_USER;
        }

        // Tags supplied by the caller start out selected.
        String[] tags = StringUtil.splitIgnoringEmpty(data.getQueryParameter(SELECTED_TAGS_KEY), ",");
        if (tags != null) {
            selectedTags.addAll(Arrays.asList(tags));
        }

        String tagSize = data.getQueryParameter(TAG_SIZE_KEY);

        // A missing, empty or non-numeric value gives 0, meaning no limit; e.g. "3" gives 3 and
        // "x3" gives 0.
        this.tagSize = !TextUtils.isEmpty(tagSize) && TextUtils.isDigitsOnly(tagSize) ? Integer.parseInt(tagSize) : 0;

        boolean isEdit = Boolean.parseBoolean(data.getQueryParameter(EDIT_KEY));

        // Only edit mode subscribes tag toggling and shows left and right texts. Otherwise tag
        // views ignore clicks, and the title bar shows a back image that finishes.
        if (isEdit) {
            subscribeTagClicks();
            titleBarHolder.setLeftText("取消")
                    .setLeftTextClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .setRightText("保存");
        } else {
            titleBarHolder.setLeftImage(R.drawable.goback)
                    .setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        }

        getAllTags();
    }

    private void subscribeTagClicks() {
        Subscription toggleSubscription = tagToggleSubject.subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // Example with tagSize 2 and selection [a, b]: clicking b removes it. Clicking c
                // shows the limit toast and leaves the list unchanged, but the list is still
                // sorted and re-emitted.
                if (isSelected(s)) {
                    selectedTags.remove(s);
                } else if (tagSize > 0 && selectedTags.size() == tagSize) {
                    DialogManager.showToast(TagsSelectActivity.this,
                            String.format(getString(R.string.select_too_more_tag), tagSize));
                } else {
                    selectedTags.add(s);
                }
                // Sorting makes the returned string independent of click order.
                Collections.sort(selectedTags);
                selectionSubject.onNext(selectedTags);
            }
        });
        SubscriptionManager.getInstance().add(this, toggleSubscription);
    }

    private boolean isSelected(String tag) {
        return selectedTags.contains(tag);
    }

    @NotProGuard
    private void getAllTags() {
        Subscription subscription = new CmdCommonsGetTags().sendAsync(CmdCommonsGetTags.Res.class,
                toString()).subscribe(new Action1<CmdCommonsGetTags.Res>() {
            @Override
            public void call(CmdCommonsGetTags.Res res) {
                if (res.isSuccess()) {
                    // A successful response with no result body shows the empty view. The retry
                    // target is given this method's name as a string, so that string must stay in
                    // step with the method name.
                    if (res.result == null) {
                        emptyViewHolder.showEmpty();
                        emptyViewHolder.setRetryTarget(TagsSelectActivity.this, "getAllTags");
                    } else {
                        // Any tagType other than TYPE_USER, including unknown numbers, takes the
                        // works tags.
                        String[] tags = tagType == TagType.TYPE_USER ? res.result.userTags : res.result.worksTags;
                        showTags(tags);
                    }
                } else {
                    emptyViewHolder.showError(res.resInfo);
                    emptyViewHolder.setRetryTarget(TagsSelectActivity.this, "getAllTags");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A ConnectException gets the network-error view, and every other failure gets a
                // fixed message. Neither path sets a retry target.
                if (throwable instanceof ConnectException) {
                    emptyViewHolder.showNetworkError();
                } else {
                    emptyViewHolder.showError("获取标签失败");
                }
            }
        });

        SubscriptionManager.getInstance().add(this, subscription);
    }

    private void showTags(String[] tags) {
        // A null or empty array shows the empty view with no retry target, and the title bar
        // listeners are left unset.
        if (tags == null || tags.length == 0) {
            emptyViewHolder.showEmpty();
            return;
        }

        emptyViewHolder.hide();
        setupTitleBar();
        // Clearing first means a repeated call replaces the tag views instead of appending to
        // them.
        flTags.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (String tag : tags) {
            TextView tv = (TextView) inflater.inflate(R.layout.view_tag_item, flTags, false);
            tv.setText(tag);
            // The view's tag holds its text, so the click handler and TagChangedAction can recover
            // the tag from the view alone.
            tv.setTag(tag);
            // Initial state comes from the caller's selection, since selectionSubject has not
            // emitted yet.
            tv.setSelected(isSelected(tag));

            // One selection subscriber per tag view, so each emission refreshes every view.
            Subscription statusSubscription = selectionSubject.subscribe(new TagChangedAction(tv));
            SubscriptionManager.getInstance().add(this, statusSubscription);

            Subscription clickSubscription = ViewObservable.clicks(tv).subscribe(new Action1<OnClickEvent>() {
                @Override
                public void call(OnClickEvent onClickEvent) {
                    String tag = onClickEvent.view().getTag().toString();
                    tagToggleSubject.onNext(tag);
                }
            });
            SubscriptionManager.getInstance().add(this, clickSubscription);
            flTags.addView(tv);
        }
    }

    /**
     * Updates one tag view's selected state from each emitted selection list.
     */
    private static class TagChangedAction implements Action1<List<String>> {

        /**
         * Held weakly so the subscription alone does not keep the view reachable; once the view is
         * collected, emissions are ignored.
         */
        private WeakReference<View> viewRef;

        public TagChangedAction(@NonNull View tagView) {
            viewRef = new WeakReference<>(tagView);
        }

        @Override
        public void call(List<String> selectedTag) {
            View tagView = viewRef.get();
            if (tagView != null) {
                String tag = tagView.getTag().toString();
                tagView.setSelected(selectedTag.contains(tag));
            }
        }
    }

    final void finishWithResult() {
        Intent data = new Intent();
        // E.g. a selection [a, b] is returned as "a,b".
        data.putExtra(RESULT_KEY, StringUtil.join(selectedTags, ","));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Values accepted in the tagType parameter of start.
     */
    public interface TagType {
        int TYPE_USER = 0;
        int TYPE_WORKS = 1;
    }
}
