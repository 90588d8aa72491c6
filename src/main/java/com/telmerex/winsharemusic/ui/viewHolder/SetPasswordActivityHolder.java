/*
 * Manages a two-entry set-password form with clear buttons. The caller runs validateInput and,
 * only if it returns true, reads getPassword.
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
import com.telmerex.winsharemusic.util.ViewUtil;

public class SetPasswordActivityHolder implements ViewHolder {
    @Bind(R.id.edtPassword)
    ClickEditText edtPassword;
    @Bind(R.id.edtRepassword)
    ClickEditText edtRepassword;

    public SetPasswordActivityHolder(@NonNull Activity activity) {
        ButterKnife.bind(this, activity);
        ViewUtil.bindClearButton(edtPassword);
        ViewUtil.bindClearButton(edtRepassword);
    }

    @Override
    public void destroy() {
        ButterKnife.unbind(this);
    }

    /**
     * Checks run in order: password empty, then shorter than six characters ("abc12" fails,
     * "abc123" passes), then repeat empty, then the two differ. Only the first failing check shows
     * a toast and moves focus.
     */
    public boolean validateInput() {
        String pwd = edtPassword.getText().toString();
        String rePWD = edtRepassword.getText().toString();
        boolean result = false;

        if (TextUtils.isEmpty(pwd)) {
            DialogManager.showToast(edtPassword.getContext(), "请输入密码");
            edtPassword.requestFocus();
        } else if (pwd.length() < 6) {
            DialogManager.showToast(edtPassword.getContext(), "密码长度至少需要6位");
            edtPassword.requestFocus();
        } else if (TextUtils.isEmpty(rePWD)) {
            DialogManager.showToast(edtRepassword.getContext(), "请再次输入密码");
            edtRepassword.requestFocus();
        } else if (!pwd.equals(rePWD)) {
            DialogManager.showToast(edtPassword.getContext(), "两次输入的密码不一致，请再次输入");
            // On a mismatch both fields are cleared and focus goes to the first one, so the user
            // retypes both values rather than just the repeat.
            edtPassword.setText(null);
            edtPassword.requestFocus();
            edtRepassword.setText(null);
        } else {
            result = true;
        }
        return result;
    }

    public String getPassword() {
        return edtPassword.getText().toString();
    }

}
