/*
 * A ViewPager with two switches. With pagingEnabled off it neither handles nor intercepts touches,
 * so swiping does nothing here and touches reach the children. With scanScrollEnabled off it drops
 * every scrollTo call, which freezes the scroll offset whatever triggers it.
 */
package com.telmerex.winsharemusic.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;
    private boolean scanScrollEnabled = true;

    public CustomViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // canScrollChild is a hook for subclasses and is only asked when checkV is set; returning
        // true there keeps the pager from taking the drag.
        return super.canScroll(v, checkV, dx, x, y) || checkV && canScrollChild(v);
    }

    protected boolean canScrollChild(View v) {
        return false;
    }

    public void setScanScroll(boolean b){
        scanScrollEnabled = b;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scanScrollEnabled){
            super.scrollTo(x, y);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    public void setPagingEnabled(final boolean b) {
        this.pagingEnabled = b;
    }
}
