package com.telmerex.winsharemusic.ui.micropost;

import android.text.TextUtils;
import android.view.View;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.msg.MsgInfo;
import com.telmerex.winsharemusic.msg.MsgService;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.util.AppUtils;

class AddMessageActivity$1 implements View.OnClickListener {
    final AddMessageActivity activity;

    AddMessageActivity$1(AddMessageActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: empty text, then network, then login. The message is sent only when
        // all three pass.
        if(TextUtils.isEmpty(activity.edtText.getText().toString())) {
            DialogManager.showToast(activity, activity.getResources().getString(R.string.edit_empty));
        } else if(!AppUtils.isNetworkAvailable(v.getContext())) {
            DialogManager.showToast(v.getContext(), activity.getString(R.string.msg_network_connection_error));
        } else if(UserManager.requireLogin(activity)) {
            DialogManager.showToast(activity, activity.getResources().getString(R.string.submit_send_msg));
            // 0 is MODE_POST, which sends a grouped message with msgType and toUserId. Comment and
            // reply modes send a typed message with commentId instead.
            if(activity.commentType == 0) {
                MsgService.getInstance(activity.getApplication()).send(MsgInfo.createWithGroup(activity. edtText.getText().toString(), activity.workId, activity.toUserId,
                        activity.msgType));
            } else {
                // 2/3: comment on a work or reply in a comment; 5/6: reply without or with a target user
                int type;
                if(activity.commentType == AddMessageActivity.MODE_COMMENT) {
                    type = TextUtils.isEmpty(activity.toUserId)?  2: 3;
                } else {
                    type = TextUtils.isEmpty(activity.toUserId)?  5: 6;
                }

                MsgService.getInstance(activity.getApplication()).send(MsgInfo.createTyped(activity. edtText.getText().toString(),
                        activity.workId, activity.commentId, type));
            }

            // Finishes right after calling send, whether or not the send later succeeds; no result
            // is set here.
            activity.finish();
        }

    }
}
