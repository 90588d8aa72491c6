/*
 * Wraps the login form's phone and password fields. The constructor binds them, adds clear
 * buttons, and pre-fills the phone field with the last login number from UserManager. Callers run
 * validateInput before reading getPhoneNum and getPassword.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.library.view.ClickEditText;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.telmerex.winsharemusic.util.ViewUtil;

public class LoginActivityHolder implements ViewHolder {
    @Bind(R.id.edtPWD)
    ClickEditText edtPWD;
    @Bind(R.id.edtPhoneNum)
    ClickEditText edtPhoneNum;

    public LoginActivityHolder(@NonNull Activity activity) {
        ButterKnife.bind(this, activity);
        ViewUtil.bindClearButton(edtPhoneNum);
        ViewUtil.bindClearButton(edtPWD);
        edtPhoneNum.setText(UserManager.getLastLoginPhone());
    }

    @Override
    public void destroy() {
        ButterKnife.unbind(this);
    }

    /**
     * Checks the phone before the password, so only the first empty field gets a toast and focus.
     * Returns true only when both are non-empty. Input made only of spaces counts as filled,
     * because TextUtils.isEmpty checks length alone.
     */
    public boolean validateInput() {
        String phone = getPhoneNum();
        String pwd = getPassword();
        boolean result = false;

        if (TextUtils.isEmpty(phone)) {
            DialogManager.showToast(edtPhoneNum.getContext(), "请输入手机号");
            edtPhoneNum.requestFocus();
        } else if (TextUtils.isEmpty(pwd)) {
            DialogManager.showToast(edtPWD.getContext(), "请输入密码");
            edtPWD.requestFocus();
        } else {
            result = true;
        }
        return result;
    }

    public String getPhoneNum() {
        return edtPhoneNum.getText().toString();
    }

    public String getPassword() {
        return edtPWD.getText().toString();
    }

}
