/*
 * Screen where a user changes the login password. onClick_finish checks the three inputs in a
 * fixed order and stops at the first problem. Only when all pass does it send CmdModifyPassword
 * asynchronously, tagged with the activity's toString(). That subscription is registered with
 * SubscriptionManager under this activity. onDestroy cancels pending HTTP calls by the same
 * toString() tag, so the tag passed to sendAsync and the one passed to cancelByTag must stay
 * identical.
 */
package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmerex.library.network.OkHttpManager;
import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.ClickEditText;
import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.SubscriptionManager;
import com.telmerex.winsharemusic.network.cmd.BaseCmd;
import com.telmerex.winsharemusic.network.cmd.CmdModifyPassword;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.viewHolder.TitleBarHolder;
import com.telmerex.winsharemusic.util.ViewUtil;

import rx.Subscription;
import rx.functions.Action1;

public class ModifyPasswordActivity extends BaseActivity {
    @Bind(R.id.edtOldPassword) ClickEditText edtOldPassword;
    @Bind(R.id.edtNewPassword) ClickEditText edtNewPassword;
    @Bind(R.id.edtRepassword) ClickEditText edtRepassword;

    private TitleBarHolder titleBar;

    /**
     * Unlike MusicPersonVerifyActivity.start, this opens the screen directly with no login check.
     */
    public static void start(@NonNull Context context) {
        AppLinksManager.openActivity(context, ModifyPasswordActivity.class, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        // Binding must follow setContentView, because the binder looks the views up in the
        // inflated layout and fails on a missing one.
        ButterKnife.bind(this);

        // Each of the three inputs gets its own clear button.
        ViewUtil.bindClearButton(edtOldPassword);
        ViewUtil.bindClearButton(edtNewPassword);
        ViewUtil.bindClearButton(edtRepassword);

        titleBar = new TitleBarHolder(this).setTitle("修改登录密码")
                .setLeftImage(R.drawable.goback)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ModifyPasswordActivity.this.finish();
                    }
                });
    }

    @OnClick(R.id.txtFinish)
    public void onClick_finish() {
        String oldPwd = edtOldPassword.getText().toString();
        String newPwd = edtNewPassword.getText().toString();
        String newPwdConfirm = edtRepassword.getText().toString();

        // The checks run in order: old, new, confirmation, then a match test. Each branch focuses
        // the offending field and shows one toast, so at most one message appears per tap.
        if (StringUtil.isBlankOrNull(oldPwd)) {
            edtOldPassword.requestFocus();
            DialogManager.showToast(this, getString(R.string.input_old_pwd));
        } else if (StringUtil.isBlankOrNull(newPwd)) {
            edtNewPassword.requestFocus();
            DialogManager.showToast(this, getString(R.string.input_new_pwd));
        } else if (StringUtil.isBlankOrNull(newPwdConfirm)) {
            edtRepassword.requestFocus();
            DialogManager.showToast(this, getString(R.string.input_new_eg_pwd));
        } else if (!newPwd.equals(newPwdConfirm)) {
            edtNewPassword.setText(null);
            edtNewPassword.requestFocus();
            edtRepassword.setText(null);

            DialogManager.showToast(this, getString(R.string.input_new_pwd_dif));
        } else {
            // Only the old and new passwords are sent. The confirmation is checked locally and
            // never leaves the device.
            final Subscription subscription = new CmdModifyPassword(oldPwd, newPwd).sendAsync(BaseCmd.BaseResponse.class, toString())
                    .subscribe(new Action1<BaseCmd.BaseResponse>() {
                        @Override
                        public void call(BaseCmd.BaseResponse baseResponse) {
                            // A reply that is not a success keeps the screen open and shows the
                            // server's resInfo text.
                            if (baseResponse.isSuccess()) {
                                ModifyPasswordActivity.this.finish();
                            } else {
                                DialogManager.showToast(ModifyPasswordActivity.this, baseResponse.resInfo);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable t) {
                            // Network or parsing errors go through BaseCmd.errorMsg, with
                            // modify_pwd_err as the fallback text.
                            DialogManager.showToast(ModifyPasswordActivity.this, BaseCmd.errorMsg(ModifyPasswordActivity.this, t, getString(R.string.modify_pwd_err)));
                        }
                    });
            // Registering the subscription under this activity ties it to SubscriptionManager's
            // per-activity bookkeeping.
            SubscriptionManager.getInstance().add(this, subscription);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // titleBar is created in onCreate, so this assumes onCreate finished before destruction.
        titleBar.destroy();
        ButterKnife.unbind(this);
        OkHttpManager.cancelByTag(this.toString());
    }
}
