/*
 * Collects feedback text and a contact from two fields and sends them to the server when the title
 * bar's right-hand text is tapped; the left-hand text closes the screen. submit first requires
 * both fields to be non-empty, showing a toast and focusing the first empty one. It then sends
 * CmdSendAdvise asynchronously, tagged with this.toString(), which onDestroy uses to cancel
 * outstanding requests. A successful reply closes the screen, every reply's resInfo is shown as a
 * toast, and errors show a network or generic failure message.
 */
package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.view.ClickEditText;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdSendAdvise;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.util.ViewUtil;

import java.net.ConnectException;

import rx.Subscription;
import rx.functions.Action1;

public class FeedbackActivity extends BaseActivity {
    @Bind(R.id.edtFeedback)    EditText edtFeedback;
    @Bind(R.id.edtContact)     ClickEditText edtContact;

    private TitleBarHolder titleBar;

    public static void launch(@NonNull Context context) {
        AppLinksManager.openActivity(context, FeedbackActivity.class, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBar.destroy();
        // Same tag as the sendAsync call in submit, so a pending feedback request is cancelled
        // when the screen goes away.
        OkHttpManager.cancelByTag(this.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

        ViewUtil.bindClearButton(edtContact);

        titleBar = new TitleBarHolder(this)
                .setTitle("意见反馈")
                .setLeftText("取消")
                .setLeftTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setRightText("发送")
                .setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });
    }

    final void submit() {
        String feedback = edtFeedback.getText().toString();
        String contact = edtContact.getText().toString();
        // TextUtils.isEmpty only rejects null or zero-length text, so whitespace-only input
        // passes; feedback is checked before contact, so only the first missing field is reported.
        if (TextUtils.isEmpty(feedback)){
            DialogManager.showToast(this, getString(R.string.feed_empty));
            edtFeedback.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(contact)) {
            DialogManager.showToast(this, getString(R.string.feed_phone_empty));
            edtContact.requestFocus();
            return;
        }
        CmdSendAdvise cmd = new CmdSendAdvise(feedback, contact);
        Subscription subscription = cmd.sendAsync(BaseCmd.BaseResponse.class, this.toString())
                .subscribe(new Action1<BaseCmd.BaseResponse>() {
                    @Override
                    public void call(BaseCmd.BaseResponse e) {
                        // On success the screen finishes, but the toast below still runs, so the
                        // server's message is shown for both success and failure.
                        if(e.isSuccess()) {
                            finish();
                        }
                        DialogManager.showToast(FeedbackActivity.this, e.resInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A ConnectException gets the shared network error string; any other error
                        // gets the feedback-failure string, and the screen stays open for a retry.
                        if(throwable instanceof ConnectException) {
                            DialogManager.showToast(FeedbackActivity.this, getString(R.string.msg_network_connection_error));
                        }else {
                            DialogManager.showToast(FeedbackActivity.this, getString(R.string.feed_fail));
                        }
                    }
                });
        // Registered with SubscriptionManager under this activity, alongside the tag-based cancel
        // in onDestroy.
        SubscriptionManager.getInstance().add(this, subscription);
    }
}
