package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdUserChangePassword;
import com.telmerex.winsharemusic.network.cmd.CmdUserRegister;
import com.telmerex.winsharemusic.network.cmd.CmdUserVerifyPhone;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.viewHolder.SetPasswordActivityHolder;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

public class SetPasswordActivity extends BaseActivity {
    private static final String KEY_PHONE_NUM = "phoneNum";
    private static final String KEY_VERIFY_CODE_TYPE = "verifyCodeType";
    private static final String KEY_VERIFY_CODE = "verifyCode";
    private static final String KEY_RECOMMEND = "recommend";

    private TitleBarHolder titleBarHolder;
    private SetPasswordActivityHolder activityHolder;

    String phoneNum;
    private String verifyCodeType;
    private String verifyCode;
    private String recommend;

    public static void start(@NonNull Context context,
                             @NonNull String phoneNum, @NonNull String verifyCodeType, @NonNull String verifyCode,
                             @Nullable String recommend) {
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
        titleBarHolder = new TitleBarHolder(this).setTitle("设置密码").setLeftImage(R.drawable.goback).setLeftClickListener(new SetPasswordActivity$1(this));
        activityHolder = new SetPasswordActivityHolder(this);
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();

        phoneNum = uri.getQueryParameter(KEY_PHONE_NUM);
        verifyCodeType = uri.getQueryParameter(KEY_VERIFY_CODE_TYPE);
        verifyCode = uri.getQueryParameter(KEY_VERIFY_CODE);
        recommend = uri.getQueryParameter(KEY_RECOMMEND);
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
        if (activityHolder.validateInput()) {
            if ("REGISTER".equals(verifyCodeType)) {
                register2();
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
        Subscription subscription = cmd.sendAsync(CmdUserVerifyPhone.Res.class,toString())
                .subscribe(new SetPasswordActivity$2(this), new SetPasswordActivity$3(this));
        SubscriptionManager.getInstance().add(this, subscription);
    }

    private void changePassword() {
        CmdUserChangePassword cmd = new CmdUserChangePassword();
        cmd.req.phone = phoneNum;
        cmd.req.password = activityHolder.getPassword();
        Subscription subscription = cmd.sendAsync(BaseCmd.BaseResponse.class, toString())
                .subscribe(new SetPasswordActivity$4(this), new SetPasswordActivity$5(this));
        SubscriptionManager.getInstance().add(this, subscription);
    }

    private void register2() {
        CmdUserRegister cmdUserRegister = new CmdUserRegister();
        cmdUserRegister.req.userName = phoneNum;
        cmdUserRegister.req.recommend = recommend;
        cmdUserRegister.req.password = activityHolder.getPassword();
        Subscription subscription = cmdUserRegister.sendAsync(CmdUserRegister.Res.class, toString())
                .subscribe(new SetPasswordActivity$6(this), new SetPasswordActivity$7(this));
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
}
