/*
 * An EditText that turns a tap on one of its four compound drawables into a callback for that
 * side. Listeners sit in a four-slot array indexed left 0, top 1, right 2, bottom 3, the same
 * order as `getCompoundDrawables`. On ACTION_DOWN the touch point is tested against each
 * drawable's rectangle, which is worked out from view size, padding and drawable bounds, and the
 * hit side is remembered. The side's listener runs only if ACTION_UP lands on that same drawable.
 * Touches that miss every drawable go to EditText's normal handling.
 */
package com.telmerex.library.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.Arrays;

public class ClickEditText extends EditText {
    /**
     * One slot per side; a null slot means a tap on that drawable is still consumed but nothing is
     * called.
     */
    private OnDrawableClickListener[] drawableClickListeners;
    /**
     * Side hit by the last ACTION_DOWN, or -1 when none was hit; it is cleared on every ACTION_UP.
     */
    private int pressedDrawableIndex = -1;

    public ClickEditText(Context context) {
        super(context);
        drawableClickListeners = new OnDrawableClickListener[4];
        Arrays.fill(drawableClickListeners, null);
    }

    public ClickEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawableClickListeners = new OnDrawableClickListener[4];
        Arrays.fill(drawableClickListeners, null);
    }

    /**
     * 左边Drawable的点击监听器
     */
    public ClickEditText setLeftDrawableClickListener(OnDrawableClickListener listener) {
        // Each setter replaces that side's listener, accepts null, and returns this so calls can
        // be chained.
        drawableClickListeners[0] = listener;
        return this;
    }

    /**
     * 顶部Drawable的点击监听器
     */
    public ClickEditText setTopDrawableClickListener(OnDrawableClickListener listener) {
        drawableClickListeners[1] = listener;
        return this;
    }

    /**
     * 右边Drawable的点击监听器
     */
    public ClickEditText setRightDrawableClickListener(OnDrawableClickListener listener) {
        drawableClickListeners[2] = listener;
        return this;
    }

    /**
     * 底部Drawable的点击监听器
     */
    public ClickEditText setBottomDrawableClickListener(OnDrawableClickListener listener) {
        drawableClickListeners[3] = listener;
        return this;
    }

    /**
     * 左边drawable是否被点击了
     */
    private boolean isLeftDrawableTouched(MotionEvent event) {
        // The rectangle starts at the left padding, is as wide as the drawable bounds and is
        // centred vertically. For example, a 100 px tall view with padding 8 and a 24 px drawable
        // gives x 8 to 32 and y 38 to 62.
        Drawable leftDrawable = getCompoundDrawables()[0];
        if (null != leftDrawable) {
            final Rect contentRect = leftDrawable.getBounds();
            Rect touchRect = new Rect();//Creates a new empty rectangle. All coordinates are initialized to 0.
            touchRect.left = getPaddingLeft();
            touchRect.right = touchRect.left + contentRect.width();
            touchRect.top = (getHeight() - contentRect.height()) / 2;
            touchRect.bottom = touchRect.top + contentRect.height();
            return touchRect.contains((int) event.getX(), (int) event.getY());
        }
        return false;
    }

    /**
     * 顶部drawable是否被点击了
     */
    private boolean isTopDrawableTouched(MotionEvent event) {
        Drawable topDrawable = getCompoundDrawables()[1];
        if (null != topDrawable) {
            final Rect contentSize = topDrawable.getBounds();
            Rect touchRect = new Rect();//Creates a new empty rectangle. All coordinates are initialized to 0.
            // Centred horizontally and placed below the top padding.
            touchRect.left = (getWidth() - contentSize.width()) / 2;
            touchRect.right = touchRect.left + contentSize.width();
            touchRect.top = getPaddingTop();
            touchRect.bottom = touchRect.top + contentSize.height();
            return touchRect.contains((int) event.getX(), (int) event.getY());
        }
        return false;
    }

    /**
     * 右边drawable是否被点击了
     */
    private boolean isRightDrawableTouched(MotionEvent event) {
        Drawable rightDrawable = getCompoundDrawables()[2];
        if (null != rightDrawable) {
            final int viewWidth = getWidth();
            final Rect contentSize = rightDrawable.getBounds();
            Rect touchRect = new Rect();
            // Anchored to the right padding. For example, a 300 px wide view with padding 8 and a
            // 24 px drawable gives x 268 to 292.
            touchRect.right = viewWidth - getPaddingRight();
            touchRect.left = touchRect.right - contentSize.width();
            touchRect.top = (getHeight() - contentSize.height()) / 2;
            touchRect.bottom = touchRect.top + contentSize.height();
            return touchRect.contains((int) event.getX(), (int) event.getY());
        }
        return false;
    }

    /**
     * 底部drawable是否被点击了
     */
    private boolean isBottomDrawableTouched(MotionEvent event) {
        Drawable bottomDrawable = getCompoundDrawables()[3];
        if (null != bottomDrawable) {
            final Rect contentSize = bottomDrawable.getBounds();
            Rect touchRect = new Rect();
            touchRect.left = (getWidth() - contentSize.width()) / 2;
            touchRect.right = touchRect.left + contentSize.width();
            // Anchored above the bottom padding and centred horizontally.
            touchRect.bottom = getHeight() - getPaddingBottom();
            touchRect.top = touchRect.bottom - contentSize.height();
            return touchRect.contains((int) event.getX(), (int) event.getY());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Sides are tried left, top, right, bottom, and the first hit wins, so where
                // rectangles overlap the earlier side takes the press.
                pressedDrawableIndex = isLeftDrawableTouched(event) ? 0 : -1;
                pressedDrawableIndex = pressedDrawableIndex == -1 ? (isTopDrawableTouched(event) ? 1 : -1) : pressedDrawableIndex;
                pressedDrawableIndex = pressedDrawableIndex == -1 ? (isRightDrawableTouched(event) ? 2 : -1) : pressedDrawableIndex;
                pressedDrawableIndex = pressedDrawableIndex == -1 ? (isBottomDrawableTouched(event) ? 3 : -1) : pressedDrawableIndex;
                // Consuming the press keeps EditText from handling it and makes sure this view
                // receives the matching ACTION_UP.
                if (pressedDrawableIndex != -1) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The release point is tested again, so sliding off the drawable before lifting
                // cancels the click.
                int clickDrawableIndex = -1;
                clickDrawableIndex = isLeftDrawableTouched(event) ? 0 : -1;
                clickDrawableIndex = clickDrawableIndex == -1 ? (isTopDrawableTouched(event) ? 1 : -1) : clickDrawableIndex;
                clickDrawableIndex = clickDrawableIndex == -1 ? (isRightDrawableTouched(event) ? 2 : -1) : clickDrawableIndex;
                clickDrawableIndex = clickDrawableIndex == -1 ? (isBottomDrawableTouched(event) ? 3 : -1) : clickDrawableIndex;
                // Fires only when press and release land on the same drawable.
                if (pressedDrawableIndex == clickDrawableIndex && clickDrawableIndex != -1) {
                    OnDrawableClickListener listener = drawableClickListeners[clickDrawableIndex];
                    if (null != listener) {
                        listener.onDrawableClick();
                    }
                    pressedDrawableIndex = -1;
                    return true;
                }
                // A release away from the pressed drawable clears the state and goes on to
                // EditText.
                pressedDrawableIndex = -1;
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Takes no arguments; the side is known only from which setter registered the listener.
     */
    public interface OnDrawableClickListener {
        void onDrawableClick();
    }
}
