/*
 * Collects a new password for one of three phone flows and sends it to the server. start packs the
 * phone number, code type, code and referrer into a link opened through AppLinksManager, and
 * onNewIntent reads them back from the intent's data URI and picks the title. The finish click
 * validates the input, then runs register, change-password or bind-phone according to the code
 * type. Each sends an async command tagged with toString(), tracks its subscription in
 * SubscriptionManager, and leaves the result to static handler classes that show the server
 * message, post events and close the screen on success. onDestroy cancels requests carrying the
 * same tag.
 */
package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.event.BindPhoneSuccessEvent;
import com.telmerex.winsharemusic.event.RegiestSuccessEvent;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdUserChangePassword;
import com.telmerex.winsharemusic.network.cmd.CmdUserRegister;
import com.telmerex.winsharemusic.network.cmd.CmdUserVerifyPhone;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.viewHolder.SetPasswordActivityHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;

import de.greenrobot.event.EventBus;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class SetPasswordActivity extends BaseActivity {
    /**
     * These query-parameter names are shared by start and onNewIntent, so renaming only one side
     * would leave the matching field null.
     */
    private static final String KEY_PHONE_NUM = "phoneNum";
    private static final String KEY_VERIFY_CODE_TYPE = "verifyCodeType";
    private static final String KEY_VERIFY_CODE = "verifyCode";
    private static final String KEY_RECOMMEND = "recommend";

    private TitleBarHolder titleBarHolder;
    private SetPasswordActivityHolder activityHolder;

    /**
     * Package-private so that the static RegisterResult handler can read it after a successful
     * registration.
     */
    String phoneNum;
    private String verifyCodeType;
    private String verifyCode;
    private String recommend;

    /**
     * Only REGISTER, FINDPASSWORD and VERIFYPHONE as verifyCodeType lead to a request. Any other
     * value keeps the default title, and the finish button sends nothing even after validation
     * passes.
     */
    public static void start(@NonNull Context context,
                             @NonNull String phoneNum, @NonNull String verifyCodeType, @NonNull String verifyCode,
                             @Nullable String recommend) {
        // The initial capacity of 4 matches the four entries put below.
        Map<String, String> p = new HashMap<>(4);
        p.put(KEY_PHONE_NUM, phoneNum);
        p.put(KEY_VERIFY_CODE_TYPE, verifyCodeType);
        p.put(KEY_VERIFY_CODE, verifyCode);
        p.put(KEY_RECOMMEND, recommend);
        AppLinksManager.openActivity(context, SetPasswordActivity.class, p);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);
        ButterKnife.bind(this);
        // Sets a default title, which onNewIntent replaces when the code type is one of the known
        // flows.
        titleBarHolder = new TitleBarHolder(this).setTitle("设置密码").setLeftImage(R.drawable.goback).setLeftClickListener(new BackClick(this));
        activityHolder = new SetPasswordActivityHolder(this);
        // Reuses onNewIntent to load the launch intent, so the fields and title are set the same
        // way on first start and on relaunch. titleBarHolder must exist before this call because
        // onNewIntent sets its title.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();

        // A parameter missing from the URI comes back null. For example, a link without recommend
        // leaves recommend null, and register passes that null into its request.
        phoneNum = uri.getQueryParameter(KEY_PHONE_NUM);
        verifyCodeType = uri.getQueryParameter(KEY_VERIFY_CODE_TYPE);
        verifyCode = uri.getQueryParameter(KEY_VERIFY_CODE);
        recommend = uri.getQueryParameter(KEY_RECOMMEND);
        // Comparing on the literal side means a missing type matches no branch instead of
        // throwing.
        if ("REGISTER".equals(verifyCodeType)) {
            titleBarHolder.setTitle("设置密码");
        } else if ("FINDPASSWORD".equals(verifyCodeType)) {
            titleBarHolder.setTitle("忘记密码");
        }else if ("VERIFYPHONE".equals(verifyCodeType)){
            titleBarHolder.setTitle("绑定手机号");
        }
    }

    @OnClick(R.id.txtFinish)
    public void onClick_finish() {
        // Nothing is sent unless the holder's validateInput passes. The password is read from the
        // holder only after that check.
        if (activityHolder.validateInput()) {
            if ("REGISTER".equals(verifyCodeType)) {
                register();
            } else if ("FINDPASSWORD".equals(verifyCodeType)) {
                changePassword();
            }else if ("VERIFYPHONE".equals(verifyCodeType)){
                bindPhone();
            }
        }
    }

    private void bindPhone(){
        CmdUserVerifyPhone cmd= new CmdUserVerifyPhone();
        cmd.req.phone=phoneNum;
        cmd.req.password=activityHolder.getPassword();
        // The tag toString() is the same one onDestroy passes to OkHttpManager.cancelByTag, so
        // every request from this screen can be cancelled when this instance is destroyed.
        Subscription subscription = cmd.sendAsync(CmdUserVerifyPhone.Res.class,toString())
                .subscribe(new BindPhoneResult(this), new BindPhoneError(this));
        // The subscription is added to SubscriptionManager keyed by this activity, the same way as
        // in the other two request paths.
        SubscriptionManager.getInstance().add(this, subscription);
    }

    private void changePassword() {
        CmdUserChangePassword cmd = new CmdUserChangePassword();
        cmd.req.phone = phoneNum;
        cmd.req.password = activityHolder.getPassword();
        // Only the base response is needed here, because the handler reads just resInfo and
        // isSuccess from it.
        Subscription subscription = cmd.sendAsync(BaseCmd.BaseResponse.class, toString())
                .subscribe(new ChangePasswordResult(this), new ChangePasswordError(this));
        SubscriptionManager.getInstance().add(this, subscription);
    }

    private void register() {
        CmdUserRegister cmdUserRegister = new CmdUserRegister();
        // The phone number serves as the user name for registration. recommend may be null when no
        // referrer was given.
        cmdUserRegister.req.userName = phoneNum;
        cmdUserRegister.req.recommend = recommend;
        cmdUserRegister.req.password = activityHolder.getPassword();
        Subscription subscription = cmdUserRegister.sendAsync(CmdUserRegister.Res.class, toString())
                .subscribe(new RegisterResult(this), new RegisterError(this));
        SubscriptionManager.getInstance().add(this, subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // drop pending requests tagged with this activity
        OkHttpManager.cancelByTag(toString());
        ButterKnife.unbind(this);
        titleBarHolder.destroy();
        activityHolder.destroy();
    }

    /**
     * This and the handlers below are static nested classes that hold the activity in an explicit
     * field, rather than inner classes that would capture it implicitly.
     */
    static class BackClick implements View.OnClickListener {
        final SetPasswordActivity activity;

        BackClick(SetPasswordActivity activity) {
            this.activity=activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * Shows resInfo whatever the outcome. On success it posts both RegiestSuccessEvent and
     * BindPhoneSuccessEvent before closing, so subscribers to either event are told.
     */
    static class BindPhoneResult implements Action1<CmdUserVerifyPhone.Res> {
        final SetPasswordActivity activity;

        BindPhoneResult(SetPasswordActivity activity) {
            this.activity=activity;
        }

        @Override
        public void call(CmdUserVerifyPhone.Res res) {
            DialogManager.showToast(activity, res.resInfo);
            if(res.isSuccess()){
                EventBus.getDefault().post(new RegiestSuccessEvent());
                EventBus.getDefault().post(new BindPhoneSuccessEvent());
                activity.finish();
            }
        }
    }

    static class BindPhoneError implements Action1<Throwable> {
        final SetPasswordActivity activity;

        BindPhoneError(SetPasswordActivity activity) {
            this.activity=activity;
        }

        @Override
        public void call(Throwable throwable) {
            // Passes a fixed fallback text to BaseCmd.errorMsg together with the throwable.
            DialogManager.showToast(activity, BaseCmd.errorMsg(activity, throwable, "手机号绑定失败"));
        }
    }

    /**
     * Shows resInfo. On success it posts the same RegiestSuccessEvent that register uses, then
     * closes; no new screen is opened.
     */
    static class ChangePasswordResult implements Action1<BaseCmd.BaseResponse> {
        final SetPasswordActivity activity;

        ChangePasswordResult(SetPasswordActivity activity) {
            this.activity=activity;
        }

        @Override
        public void call(BaseCmd.BaseResponse baseResponse) {
            DialogManager.showToast(activity, baseResponse.resInfo);
            if (baseResponse.isSuccess()) {
                EventBus.getDefault().post(new RegiestSuccessEvent());
                activity.finish();
            }
        }
    }

    static class ChangePasswordError implements Action1<Throwable> {
        final SetPasswordActivity activity;

        ChangePasswordError(SetPasswordActivity activity) {
            this.activity=activity;
        }

        @Override
        public void call(Throwable throwable) {
            // The fallback text comes from the modify_pwd_err string resource.
            DialogManager.showToast(activity, BaseCmd.errorMsg(activity, throwable, activity.getString(R.string.modify_pwd_err)));
        }
    }

    /**
     * On success it opens UserInfoActivity and records phoneNum as the last login phone before
     * finishing this screen. A failed response only shows its resInfo and keeps the screen open
     * for another try.
     */
    static class RegisterResult implements Action1<CmdUserRegister.Res> {
        final SetPasswordActivity activity;

        RegisterResult(SetPasswordActivity activity) {
            this.activity=activity;
        }

        @Override
        public void call(CmdUserRegister.Res res) {
            DialogManager.showToast(activity, res.resInfo);
            if (res.isSuccess()) {
                EventBus.getDefault().post(new RegiestSuccessEvent());
                UserInfoActivity.start(activity);
                UserManager.setLastLoginPhone(activity.phoneNum);
                activity.finish();
            }
        }
    }

    static class RegisterError implements Action1<Throwable>{
        final SetPasswordActivity activity;

        RegisterError(SetPasswordActivity activity) {
            this.activity=activity;
        }

        @Override
        public void call(Throwable throwable) {
            // Unlike the other error handlers, this one does not use BaseCmd.errorMsg. Only a
            // ConnectException gets the network message, and every other failure, such as a socket
            // timeout, shows set_pwd_err.
            if (throwable instanceof ConnectException) {
                DialogManager.showToast(activity, activity.getString(R.string.msg_network_connection_error));
            } else {
                DialogManager.showToast(activity, activity.getString(R.string.set_pwd_err));
            }
        }
    }
}
