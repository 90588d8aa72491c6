/*
 * Drives a phone-number verification form made of phone, code and referrer inputs, a next button
 * and a resend label with a countdown. The constructor binds the views and adds clear buttons to
 * the three inputs. Edits to the code input call onAfterTextChanged, which enables the next button
 * only for non-blank text. isInputValid checks the phone and then the code, showing a toast and
 * moving focus at the first empty one. startCountdown and cancelCountdown share the timer
 * subscription, and destroy also ends it.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.ClickEditText;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.util.ViewUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VerifyCodeActivityHolder implements ViewHolder {
    @Bind(R.id.btnNext)
    Button btnNext;
    @Bind(R.id.edtRefereesPhoneNum)
    ClickEditText edtRefereesPhoneNum;
    @Bind(R.id.edtVerifyCode)
    ClickEditText edtVerifyCode;
    @Bind(R.id.edtPhoneNum)
    ClickEditText edtPhoneNum;
    @Bind(R.id.txtVerifyCode)
    TextView txtVerifyCode;
    @Bind(R.id.llRegistInfo)
    LinearLayout llRegistInfo;

    /**
     * Non-null only while a countdown runs; cancelCountdown and destroy unsubscribe it and clear
     * it.
     */
    private Subscription timer;

    public VerifyCodeActivityHolder(@NonNull Activity activity) {
        ButterKnife.bind(this, activity);
        ViewUtil.bindClearButton(edtPhoneNum);
        ViewUtil.bindClearButton(edtVerifyCode);
        ViewUtil.bindClearButton(edtRefereesPhoneNum);
    }

    /**
     * The code is checked only after the phone number passes, so an empty phone gives a single
     * toast even when the code is empty too.
     */
    public boolean isInputValid() {
        boolean result = false;

        String verifyCode = edtVerifyCode.getText().toString();

        if (isPhoneNumValid()) {
            if (TextUtils.isEmpty(verifyCode)) {
                DialogManager.showToast(edtVerifyCode.getContext(), "请输入验证码");
                edtVerifyCode.requestFocus();
            } else {
                result = true;
            }
        }
        return result;
    }

    @OnTextChanged(value = R.id.edtVerifyCode, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onAfterTextChanged() {
        String code = edtVerifyCode.getText().toString();
        if (StringUtil.isBlankOrNull(code)) {
            btnNext.setEnabled(false);
            btnNext.setTextColor(btnNext.getResources().getColor(R.color.gray));
        } else {
            btnNext.setEnabled(true);
            btnNext.setTextColor(btnNext.getResources().getColor(R.color.black));
        }
    }

    /**
     * Only emptiness is checked; any non-empty text counts as valid.
     */
    public boolean isPhoneNumValid() {
        boolean result = true;

        String phoneNum = edtPhoneNum.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            DialogManager.showToast(edtPhoneNum.getContext(), "请输入手机号");
            edtPhoneNum.requestFocus();
            result = false;
        }
        return result;
    }

    /**
     * Register mode shows the registration block and the referrer input and labels the button for
     * registering. Otherwise both views are hidden and the button reads as a next step.
     */
    public void setRegisterMode(boolean enabled) {
        if (enabled) {
            btnNext.setText("注册");
            llRegistInfo.setVisibility(View.VISIBLE);
            edtRefereesPhoneNum.setVisibility(View.VISIBLE);
        } else {
            btnNext.setText("下一步");
            llRegistInfo.setVisibility(View.GONE);
            edtRefereesPhoneNum.setVisibility(View.GONE);
        }
    }

    public void setNextButtonText(String text) {
        btnNext.setText(text);
    }

    public String getPhoneNum() {
        return edtPhoneNum.getText().toString();
    }

    public String getVerifyCode() {
        return edtVerifyCode.getText().toString();
    }

    public String getRefereesPhoneNum() {
        return edtRefereesPhoneNum.getText().toString();
    }

    /**
     * The label is reset only when a running timer was stopped, so a call with no countdown leaves
     * the label unchanged.
     */
    public void cancelCountdown() {
        if (timer != null && !timer.isUnsubscribed()) {
            timer.unsubscribe();
            timer = null;

            txtVerifyCode.setText("获取验证码");
        }
    }

    public void setVerifyCodeClickable(boolean clickable) {
        txtVerifyCode.setClickable(clickable);
    }

    /**
     * interval emits 0 at once and then one tick per second, delivered on the main thread. With
     * countdown 30, the label reads 30 seconds at t=0 and 1 second at t=29. At t=30 the timer is
     * cancelled, the label is reset and the label is made clickable again. Any earlier countdown
     * is cancelled first, so only one timer runs.
     */
    public void startCountdown() {
        cancelCountdown();
        final int countdown = 30;
        timer = Observable.interval(0L, 1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Long>() {
                    @Override
                    public void call(Long t) {
                        if (t == countdown) {
                            cancelCountdown();
                            setVerifyCodeClickable(true);
                        } else {
                            txtVerifyCode.setText(String.format("重新发送(%d秒)", (countdown - t)));
                        }
                    }
                });
    }

    /**
     * Puts the cursor after the last character so typing continues the existing code; an empty
     * field only gets focus.
     */
    public void focusVerifyCodeEnd() {
        edtVerifyCode.requestFocus();
        String verifyCode = getVerifyCode();
        if (!TextUtils.isEmpty(verifyCode)) {
            edtVerifyCode.setSelection(verifyCode.length());
        }
    }

    @Override
    public void destroy() {
        ButterKnife.unbind(this);
        if (timer != null && !timer.isUnsubscribed()) {
            timer.unsubscribe();
            timer = null;
        }
    }
}
