/*
 * Shows one screen for writing a message, a work comment or a reply. The static start methods put
 * the mode, work id, target user, hint and comment id into a parameter map, and AppLinksManager
 * opens the activity with them. onCreate builds the title bar and then runs onNewIntent, which
 * reads those query parameters from the intent's Uri into fields, fills the edit box and picks the
 * title. Each edit passes through onTextChanged, which trims text past maxLength. The send button
 * checks the text, network and login, turns the mode and target user into a MsgInfo for
 * MsgService, and closes the page.
 */
package com.telmerex.winsharemusic.ui.micropost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.msg.MsgInfo;
import com.telmerex.winsharemusic.msg.MsgService;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.util.AppUtils;

import java.util.HashMap;

/*******************************************************************************
 *
 *             创建评论
 *                回复评论
 *      发送留言
 *          页面
 */
public class AddMessageActivity extends BaseActivity {

    /**
     * 留言
     */
    public static final int MODE_POST = 0;

    /**
     * 评论
     */
    public static final int MODE_COMMENT = 1;

    /**
     * 回复
     */
    public static final int MODE_REPLY = 2;

    /**
     * 跳转到写信息页面的：url
     */
    private static final String KEY_TEXT = "text";
    private static final String KEY_MAX_LENGTH = "maxLength";
    private static final String KEY_MSG_TYPE = "msgType";
    public static final String KEY_COMMENT_ID = "commentId";


    /**
     * The value is one of the MODE_ constants written as a decimal string; onNewIntent parses it
     * back to an int.
     */
    public static final String KEY_COMMENT_TYPE = "commentType";


    private static final String KEY_TO_USER_ID = "toUserId";
    private static final String KEY_HINT = "hit";
    private static final String KEY_WORK_ID = "workid";
    private TitleBarHolder titleBar;

    @Bind(R.id.edtText)
    EditText edtText;

    /**
     * Any value of zero or below means no limit, because onTextChanged returns early for it.
     */
    private int maxLength = -1;
    public String commentId = null;

    private String hint = null;

    private String pendingText = null;
    private String pendingHint = null;
    public static final String RESULT = "result";
    public String workId;
    /**
     * Package-private because SendClick reads both fields when sending.
     */
    String msgType,
            toUserId;//toUserId为用户ID,如果在回复用户评论中，该参数不为空.
    /**
     * Overwritten in onNewIntent from KEY_COMMENT_TYPE.
     */
    int commentType = MODE_POST;


    public static final String TYPE_COMMENT = "COMMENT";//评论
    public static final String TYPE_REPLY = "REPLY";//回复评论或回复


    @OnTextChanged(value = R.id.edtText, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged() {
        if (maxLength <= 0) return;

        String text = edtText.getText().toString();
        if (text.length() <= maxLength) return;

        // The chars just entered, before the cursor, are the ones cut.
        int end = edtText.getSelectionEnd();
        // The chars cut are the excess just before the cursor. Example: maxLength 10, text of 13
        // chars after a 3-char paste, cursor at 8: start is 5, chars 5 to 7 are cut, and the
        // cursor lands at 5. If the cursor is too close to the start to hold the whole excess, or
        // lies past the end, the excess is cut from the end of the text instead.
        if (end < text.length() - maxLength || end > text.length()) end = text.length();
        int start = end - (text.length() - maxLength);
        edtText.setText(text.substring(0, start) + text.substring(end));
        edtText.setSelection(start);
    }


    /**
     * 回复用户回复
     */
    public static void startReplyWithHint(@NonNull Activity activity, @Nullable String workId,
                                          String commentId, String toUserId, String hint, String text) {
        // Reply mode with a target user, a hint and a comment id, so onNewIntent sets the title to
        // 回复评论.
        HashMap<String, String> params = new HashMap<>(5);
        params.put(KEY_WORK_ID, workId);
        params.put(KEY_COMMENT_TYPE, String.valueOf(AddMessageActivity.MODE_REPLY));
        params.put(KEY_TO_USER_ID, toUserId);
        params.put(KEY_HINT, hint);
        params.put(KEY_COMMENT_ID, commentId);
        AppLinksManager.openActivity(activity, AddMessageActivity.class, params);
    }

    /**
     * 回复作品评论
     */
    public static void startReplyToWork(@NonNull Activity activity, @Nullable String workId,
                                        String commentId) {
        // Only the work id and reply mode go into the map, so onNewIntent reads null for the
        // target user, hint and comment id, and the title falls back to 写信息.
        HashMap<String, String> params = new HashMap<>(2);
        params.put(KEY_WORK_ID, workId);
        params.put(KEY_COMMENT_TYPE, String.valueOf(AddMessageActivity.MODE_REPLY));
        AppLinksManager.openActivity(activity, AddMessageActivity.class, params);
    }


    /**
     * 回复评论
     */
    public static void startCommentWithHint(@NonNull Activity activity, @Nullable String workId,
                                            String commentId, String toUserId, String hint) {
        // Same parameters as startReplyWithHint, but in comment mode.
        HashMap<String, String> params = new HashMap<>(5);
        params.put(KEY_WORK_ID, workId);
        params.put(KEY_COMMENT_TYPE, String.valueOf(AddMessageActivity.MODE_COMMENT));
        params.put(KEY_TO_USER_ID, toUserId);
        params.put(KEY_HINT, hint);
        params.put(KEY_COMMENT_ID, commentId);
        AppLinksManager.openActivity(activity, AddMessageActivity.class, params);
    }

    /**
     * 评论作品
     */
    public static void startComment(@NonNull Activity activity, @Nullable String workId, int requestCode) {
        // Opens for a result with the given request code, in comment mode with no target user.
        HashMap<String, String> params = new HashMap<>(2);
        params.put(KEY_WORK_ID, workId);
        params.put(KEY_COMMENT_TYPE, String.valueOf(AddMessageActivity.MODE_COMMENT));
        AppLinksManager.openActivityForResult(activity, AddMessageActivity.class, params, requestCode);

    }

    /**
     * 官方留言，回复
     */
    public static void startPost(@NonNull Activity activity, @Nullable String msgType, String workId,
                                 String toUserId, int requestCode) {
        HashMap<String, String> params = new HashMap<>(3);
        params.put(KEY_MSG_TYPE, msgType);
        params.put(KEY_WORK_ID, workId);
        params.put(KEY_COMMENT_TYPE, String.valueOf(AddMessageActivity.MODE_POST));
        // An empty or null toUserId is sent as an empty string. onNewIntent tests it with isEmpty,
        // so it counts as having no target user.
        if (!TextUtils.isEmpty(toUserId)) {
            params.put(KEY_TO_USER_ID, toUserId);
        } else {
            params.put(KEY_TO_USER_ID, "");
        }
        AppLinksManager.openActivityForResult(activity, AddMessageActivity.class, params, requestCode);
    }

    public static void startPostWithHint(@NonNull Activity activity, @Nullable String msgType,
                                         String workId, String toUserId, String hint, int requestCode) {
        HashMap<String, String> params = new HashMap<>(4);
        params.put(KEY_MSG_TYPE, msgType);
        params.put(KEY_WORK_ID, workId);
        params.put(KEY_COMMENT_TYPE, String.valueOf(AddMessageActivity.MODE_POST));
        if (!TextUtils.isEmpty(toUserId)) {
            params.put(KEY_TO_USER_ID, toUserId);
        } else {
            params.put(KEY_TO_USER_ID, "");
        }
        // Unlike startPost, this also sends a hint, which becomes the edit box hint.
        params.put(KEY_HINT, hint);
        AppLinksManager.openActivityForResult(activity, AddMessageActivity.class, params, requestCode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmessage);
        ButterKnife.bind(this);
        titleBar = new TitleBarHolder(this);
        titleBar.setLeftText("取消").setRightText("发布")
                .setRightTextClickListener(new SendClick(this))
                .setLeftTextClickListener(new CancelClick(this));
        // The launching intent goes through the same parsing as later intents. This must run after
        // ButterKnife.bind and after the title bar is built, because onNewIntent uses both edtText
        // and titleBar.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent must carry a data Uri, and KEY_COMMENT_TYPE must hold a number; otherwise
        // getQueryParameter or parseInt below throws. Each start method above sets that parameter.
        Uri data = intent.getData();

        msgType = data.getQueryParameter(KEY_MSG_TYPE);
        workId = data.getQueryParameter(KEY_WORK_ID);
        toUserId = data.getQueryParameter(KEY_TO_USER_ID);
        hint = data.getQueryParameter(KEY_HINT);
        commentType = Integer.parseInt(data.getQueryParameter(KEY_COMMENT_TYPE));
        commentId = data.getQueryParameter(KEY_COMMENT_ID);


        edtText.setText(data.getQueryParameter(KEY_TEXT));
        // Puts the caret after any prefilled text, so typing continues at its end.
        edtText.setSelection(edtText.getText() == null ? 0 : edtText.getText().length());

        final String maxLengthString = data.getQueryParameter(KEY_MAX_LENGTH);
        // Only an all-digit value is used. A value such as "-5" or "abc" gives -1, meaning no
        // limit, and "0" is stored but also means no limit.
        if (!TextUtils.isEmpty(maxLengthString)
                && TextUtils.isDigitsOnly(maxLengthString)) {
            maxLength = Integer.parseInt(maxLengthString);
        } else {
            maxLength = -1;
        }
        edtText.setFocusable(true);
        edtText.setFocusableInTouchMode(true);
        edtText.requestFocus();

        if (!TextUtils.isEmpty(hint)) {
            edtText.setHint(hint);
        }
        // The keyboard is asked for only after the edit box has been made focusable and given
        // focus.
        InputMethodManager imm = (InputMethodManager) edtText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtText, 0);

        // A non-empty toUserId selects the reply title; a null or empty one selects the write
        // title.
        if (toUserId != null && !TextUtils.isEmpty(toUserId)) {
            titleBar.setTitle("回复评论");
        } else {
            titleBar.setTitle("写信息");
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The title bar is released before the views are unbound.
        titleBar.destroy();
        ButterKnife.unbind(this);
    }

    static class SendClick implements View.OnClickListener {
        final AddMessageActivity activity;

        SendClick(AddMessageActivity activity ) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The checks run in order: empty text, then network, then login. Only the first one
            // that fails shows a toast, and nothing is sent in those cases.
            if(TextUtils.isEmpty(activity.edtText.getText().toString())) {
                DialogManager.showToast(activity, activity.getResources().getString(R.string.edit_empty));
            } else if(!AppUtils.isNetworkAvailable(v.getContext())) {
                DialogManager.showToast(v.getContext(), activity.getString(R.string.msg_network_connection_error));
            } else if(UserManager.requireLogin(activity)) {
                DialogManager.showToast(activity, activity.getResources().getString(R.string.submit_send_msg));
                // Mode 0 is MODE_POST. It sends a group message built from msgType and toUserId,
                // and commentId is not used.
                if(activity.commentType == 0) {
                    MsgService.getInstance(activity.getApplication()).send(MsgInfo.createWithGroup(activity. edtText.getText().toString(), activity.workId, activity.toUserId,
                            activity.msgType));
                } else {
                    // 2/3: comment on a work or reply in a comment; 5/6: reply without or with a target user
                    int type;
                    if(activity.commentType == AddMessageActivity.MODE_COMMENT) {
                        type = TextUtils.isEmpty(activity.toUserId)?  2: 3;
                    } else {
                        // Example: MODE_REPLY with an empty toUserId gives type 5, and with a
                        // target user gives 6. Any mode other than MODE_POST or MODE_COMMENT also
                        // lands here.
                        type = TextUtils.isEmpty(activity.toUserId)?  5: 6;
                    }

                    MsgService.getInstance(activity.getApplication()).send(MsgInfo.createTyped(activity. edtText.getText().toString(),
                            activity.workId, activity.commentId, type));
                }

                // The page closes once the message has been handed to MsgService. The text is not
                // kept.
                activity.finish();
            }

        }
    }

    static class CancelClick implements View.OnClickListener{
        final AddMessageActivity activity;

        CancelClick(AddMessageActivity activity ) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Cancel closes the page without sending or saving the text.
            activity.finish();
        }
    }
}
