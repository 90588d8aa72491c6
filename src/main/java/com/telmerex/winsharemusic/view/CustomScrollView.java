/*
 * A ScrollView that declines to intercept a gesture once it has moved more sideways than up and
 * down, which leaves horizontal swipes to the child views; vertical drags still go through
 * ScrollView's own intercept logic.
 */
package com.telmerex.winsharemusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    /** 滑动距离及坐标 */
    private float totalDeltaY = 0, totalDeltaX = 0;
    private float lastX = 0, lastY = 0;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The totals restart on every touch-down, so each gesture is judged on its own.
                totalDeltaX = totalDeltaY = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();

                // Path lengths are summed, not net displacement: moves of (5,2) then (-4,1) give X
                // 9 and Y 3, so the gesture stays with the child.
                totalDeltaX += Math.abs(curX - lastX);
                totalDeltaY += Math.abs(curY - lastY);

                lastX = curX;
                lastY = curY;

                if (totalDeltaX > totalDeltaY) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
