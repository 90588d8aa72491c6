/*
 * Base for the app's dialogs. It keeps the creating context for subclasses, falls back to the
 * dialog style when no theme is given, and offers helpers that set gravity and animations on the
 * dialog's window.
 */
package com.telmerex.winsharemusic.view;

import android.app.Dialog;
import android.content.Context;

import com.telmerex.winsharemusic.R;

/**
 * 自定义dialog的基类
 */
public class CustomDialog extends Dialog {

    protected Context context;

    public CustomDialog(Context context) {
        this(context, R.style.dialog);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void applyGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    public void applyWindowAnimations(int resId) {
        getWindow().setWindowAnimations(resId);
    }
}
