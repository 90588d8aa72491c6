/*
 * Runs the real-name verification screen: pressing OK validates the input, uploads the chosen
 * picture, then sends a CmdRealNameVerify request. Control passes from onClick_OK through
 * SubmitAfterUpload to submitVerify, and the reply lands in VerifyResult or VerifyError. txtOK
 * stays disabled for the whole round trip and is re-enabled on each ending: upload failure, server
 * reply or request error. Requests are tagged with the activity's toString(), so onDestroy can
 * cancel whatever is still in flight.
 */
package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.event.UserInfoChangedEvent;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdRealNameVerify;
import com.telmerex.winsharemusic.network.dataType.User;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.viewHolder.RealNameVerifyActivityHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.view.PictureChoiceView;

import de.greenrobot.event.EventBus;

import java.net.ConnectException;

import rx.Subscription;
import rx.functions.Action1;

public class RealNameVerifyActivity extends BaseActivity {

    @Bind(R.id.txtOK)
    TextView txtOK;

    private TitleBarHolder titleBar;
    private RealNameVerifyActivityHolder holder;


    /**
     * A logged-in user gets the screen directly; otherwise this class is passed to
     * LoginActivity.launchWithTasks instead.
     */
    public static void start(@NonNull Context context){
        if (UserManager.isLoggedIn())
            AppLinksManager.openActivity(context, RealNameVerifyActivity.class, null);
        else
            LoginActivity.launchWithTasks(context, RealNameVerifyActivity.class, null, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        User user = UserManager.getUser();
        // Users already accepted as music persons, or waiting for review, have nothing to do here,
        // so finish() is called; the rest of onCreate still runs because there is no return.
        if (user != null && (user.isMusicPerson() || user.isMusicPersonWaitVerfy())) {
            finish();
        }

        // set view
        setContentView(R.layout.activity_real_name_verify);

        // Binding must come after setContentView so that txtOK can be found in the inflated
        // layout.
        ButterKnife.bind(this);

        titleBar = new TitleBarHolder(this).setTitle("音乐人认证").setLeftImage(R.drawable.goback).setLeftClickListener(new BackClick(this));

        holder = new RealNameVerifyActivityHolder(this);
    }

    @OnClick(R.id.txtOK)
    public void onClick_OK() {

        if (holder.validateInput()) {
            // Disabling the button blocks a second submission while the upload and the request are
            // pending.
            txtOK.setEnabled(false);
            // The listener is set on each press before startUpload, so submitVerify runs only
            // after the picture upload finishes.
            holder.pcvPicture.setOnPictureUploadListener(new SubmitAfterUpload(this));

            holder.pcvPicture.startUpload();
        }
    }

    final void submitVerify() {
        CmdRealNameVerify cmd = new CmdRealNameVerify();
        cmd.req.realName = holder.getRealName();
        cmd.req.idCard = holder.getIdCard();
        // The uploaded picture paths are joined with commas; for example, paths a and b give
        // "a,b".
        cmd.req.verifyImage = StringUtil.join(holder.pcvPicture.getPictureUploadPaths(), ",");
        // The activity's toString() is the request tag that onDestroy later passes to
        // OkHttpManager.cancelByTag.
        Subscription subscription = cmd.sendAsync(BaseCmd.BaseResponse.class, toString())
                .subscribe(new VerifyResult(this), new VerifyError(this));
        SubscriptionManager.getInstance().add(RealNameVerifyActivity.this, subscription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the holder without checking requestCode.
        holder.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBar.destroy();
        holder.destroy();
        // Cancels the requests sent under this activity's tag.
        OkHttpManager.cancelByTag(toString());
    }

    static class BackClick implements View.OnClickListener {
        final RealNameVerifyActivity activity;

        BackClick(RealNameVerifyActivity activity) {
            this.activity = activity;
        }

        @Override public void onClick(View v) {
            activity.finish();
        }
    }

    static class VerifyResult implements Action1<BaseCmd.BaseResponse> {
        final RealNameVerifyActivity activity;

        VerifyResult(RealNameVerifyActivity activity) {
            this.activity = activity;
        }

        @Override public void call(BaseCmd.BaseResponse response) {
            activity.txtOK.setEnabled(true);
            DialogManager.showToast(activity, response.resInfo);
            // The toast shows resInfo for success and failure alike. Only a success refreshes user
            // info, opens MusicPersonVerifyActivity and closes this screen.
            if (response.isSuccess()) {
                EventBus.getDefault().post(new UserInfoChangedEvent(null));
                MusicPersonVerifyActivity.start(activity);
                activity.finish();
            }
        }
    }

    static class VerifyError implements Action1<Throwable> {
        final RealNameVerifyActivity activity;

        VerifyError(RealNameVerifyActivity activity) {
            this.activity = activity;
        }

        @Override public void call(Throwable throwable) {
            activity.txtOK.setEnabled(true);
            // A ConnectException gets the network-error message; any other throwable gets the
            // general verification-failure message.
            if (throwable instanceof ConnectException) {
                DialogManager.showToast(activity, activity.getResources().getString(R.string.msg_network_connection_error));
                return;
            }
            DialogManager.showToast(activity, activity.getString(R.string.realnameverify_fail));
        }
    }

    static class SubmitAfterUpload implements PictureChoiceView.OnPictureUploadListener {
        final RealNameVerifyActivity activity;

        SubmitAfterUpload(RealNameVerifyActivity activity) {
            this.activity = activity;
        }

        /**
         * Nothing is needed while the upload is pending, because the button is already disabled.
         */
        @Override public void onUploadPending() {
        }

        @Override public void onUploadFinished() {
            activity.submitVerify();
        }

        @Override public void onUploadFailed() {
            activity.txtOK.setEnabled(true);
            DialogManager.showToast(activity, activity.getString(R.string.realnameverify_doc_fail));
        }
    }
}
