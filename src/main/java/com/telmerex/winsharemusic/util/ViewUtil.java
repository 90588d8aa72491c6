/*
 * Helpers for the soft keyboard and for edit fields. Two methods ask the input method service to
 * hide the keyboard: one uses the activity's focused view and one uses any given view.
 * bindClearButton attaches a text watcher and a right-drawable click listener to a ClickEditText,
 * so a clear icon shows while the field has text and tapping the icon empties the field. Both
 * listeners hold the field only weakly and do nothing once it has been collected.
 */
package com.telmerex.winsharemusic.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telmerex.library.util.StringUtil;
import com.telmerex.library.view.ClickEditText;
import com.telmerex.winsharemusic.R;

import java.lang.ref.WeakReference;

public final class ViewUtil {

    /**
     * 只关闭软件盘
     */
    public static void hideKeyboard(Activity activity) {
        // Any exception here is caught and ignored, so the call never throws. One example is when
        // no view holds focus and getCurrentFocus returns null.
        try {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {// 软件盘已经打开
                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
    }

    /**
     * hides keyboard from view
     */
    public static void hideKeyboardFromView(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // The application window token lets any view attached to the window serve here. Unlike
            // HIDE_NOT_ALWAYS in hideKeyboard, flags 0 also hides a keyboard that was shown
            // forced.
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Each call adds another watcher to the field. The watcher reacts only to later edits, so the
     * icon stays as it is until the text first changes.
     */
    public static void bindClearButton(ClickEditText editText) {
        editText.addTextChangedListener(new TextChanged(editText));
        editText.setRightDrawableClickListener(new OnClickListener(editText));
    }

    private static class OnClickListener implements ClickEditText.OnDrawableClickListener {

        private WeakReference<ClickEditText> textRef;

        public OnClickListener(ClickEditText clickEditText) {
            textRef = new WeakReference<>(clickEditText);
        }

        @Override
        public void onDrawableClick() {
            ClickEditText editText = textRef.get();
            if (editText != null) {
                // Clearing the text fires afterTextChanged, which then removes the clear icon.
                editText.setText(null);
            }
        }
    }

    private static class TextChanged implements TextWatcher {

        private WeakReference<ClickEditText> textRef;

        public TextChanged(ClickEditText clickEditText) {
            textRef = new WeakReference<>(clickEditText);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            ClickEditText editText = textRef.get();
            if (editText != null) {
                // The array order is left, top, right, bottom. Only index 2 is replaced; the other
                // three are passed back unchanged.
                Drawable drawables[] = editText.getCompoundDrawables();
                Drawable drawableRight;
                // When StringUtil.isBlankOrNull reports the text, the right icon is removed.
                // Otherwise a fresh BitmapDrawable of edit_clear is decoded and built on every
                // change.
                if (StringUtil.isBlankOrNull(editText.getText().toString())) {
                    drawableRight = null;
                } else {
                    Resources res = editText.getResources();
                    Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.edit_clear);
                    drawableRight = new BitmapDrawable(res, bitmap);
                    // setCompoundDrawables draws with the drawable's own bounds, so without these
                    // the icon would have zero size. Here it is sized to the bitmap's pixel width
                    // and height.
                    drawableRight.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
                editText.setCompoundDrawables(drawables[0], drawables[1], drawableRight, drawables[3]);
            }
        }
    }
}
