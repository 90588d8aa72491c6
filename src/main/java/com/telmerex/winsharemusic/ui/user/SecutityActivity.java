/*
 * Shows the account security screen with a change-password row and a phone row. refreshPhoneState
 * sets both rows from UserManager.getPhone(): with no phone, the password row is hidden and the
 * phone row shows fixed text with a click icon; with a phone, it shows a masked number and no
 * icon. The state is refreshed from onCreate through onNewIntent and whenever a
 * UserInfoChangedEvent is delivered, and a BindPhoneSuccessEvent closes the screen.
 */
package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.event.BindPhoneSuccessEvent;
import com.telmerex.winsharemusic.event.UserInfoChangedEvent;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.view.InfoLineView;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class SecutityActivity extends BaseActivity {

    @Bind(R.id.ilvChangePW)
    InfoLineView ilvChangePW;
    @Bind(R.id.ilvVerifyPhone)
    InfoLineView ilvVerifyPhone;

    private TitleBarHolder titleBar;

    /**
     * Logged-out users go through LoginActivity.launchWithTasks with this class instead of opening
     * the screen.
     */
    public static void start(@NonNull Context context){
        if (UserManager.isLoggedIn()) {
            AppLinksManager.openActivity(context, SecutityActivity.class, null);
        } else {
            LoginActivity.launchWithTasks(context, SecutityActivity.class, null, null, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        titleBar.destroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set view
        setContentView(R.layout.activity_secutity);
        ButterKnife.bind(this);

        titleBar = new TitleBarHolder(this).setTitle("账户安全")
                .setLeftImage(R.drawable.goback).setLeftClickListener(new BackClick(this));
        // onCreate reuses onNewIntent, so the first display and a redelivered intent both run
        // refreshPhoneState.
        onNewIntent(getIntent());
    }

    @OnClick(R.id.ilvChangePW)
    public void onClick_changePW(){
        ModifyPasswordActivity.start(this);
    }

    @OnClick(R.id.ilvVerifyPhone)
    public void onClick_verifyPhone(){
        // Only a user with no stored phone starts VerifyCodeActivity; once a phone exists, the
        // click does nothing.
        if(StringUtil.isBlankOrNull(UserManager.getPhone())) {
            VerifyCodeActivity.start(this, "VERIFYPHONE");
        }
    }

    private void refreshPhoneState(){
        String phone = UserManager.getPhone();
        if(StringUtil.isBlankOrNull(phone)) {
            ilvChangePW.setVisibility(View.GONE);
            ilvVerifyPhone.setInfo("未验证").setClickIconVisible(true);
        } else {
            ilvChangePW.setVisibility(View.VISIBLE);

            // Keeps the first three and the last four characters; for example, 12345678901 becomes
            // 123****8901.
            ilvVerifyPhone.setInfo(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length()))
                    .setClickIconVisible(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        refreshPhoneState();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(BindPhoneSuccessEvent event){
        // The screen closes as soon as a phone binding succeeds.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UserInfoChangedEvent event){
        refreshPhoneState();
    }

    static class BackClick implements View.OnClickListener {
        final SecutityActivity activity;

        BackClick(SecutityActivity activity) {
            this.activity = activity;
        }

        @Override public void onClick(View v) {
            activity.finish();
        }
    }
}
