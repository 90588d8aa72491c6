/*
 * A pager: each child is measured to this view's exact size, and screen n sits at scroll offset n
 * times the width. Touch handling drags the content with the finger. On release it picks the
 * previous, next or nearest screen, which scrollToScreen animates through the Scroller and
 * computeScroll. onInterceptTouchEvent decides when a gesture belongs to this view rather than to
 * a child. currentScreen is shared by measuring, snapping and the screen-change listener.
 */
package com.telmerex.winsharemusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.telmerex.library.util.MotionEventUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 具有滑屏功能的ViewGroup
 */
public class RefreshableView extends LinearLayout {

	private static final String TAG = "ScrollLayout";

	private Scroller scroller;
	/**
	 * Index of the target screen; it is set when an animated scroll starts, not when it ends.
	 */
	public int currentScreen;

	private float lastX;
	private float lastY;
	/**
	 * The velocity at which a fling gesture will cause us to snap to the next
	 * screen
	 */
	private static final int SNAP_VELOCITY = 600;

	private VelocityTracker velocityTracker;

	private int initScreen = 0;

	private OnScreenChangeListener screenChangeListener;

	public List<Map<String, String>> items = new ArrayList<Map<String, String>>();

	private static final int INDEX_FIRST = 0;
	private static final int INDEX_SECOND =1;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		currentScreen = initScreen;

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both dimensions must be EXACTLY, because the width defines the distance between screens;
		// any other mode throws.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child gets the parent's exact specs, so every child is exactly one screen in
			// size.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Re-applies the offset after every measure, so a size change keeps the same screen in
		// view.
		scrollTo(currentScreen * width, 0);
	}

	/**
	 * 根据当前滚动位置滚动到最近的屏幕
	 */
	public void snapToDestination() {
		final int screenWidth = getWidth();
		// Adding half a width before the integer division rounds to the nearest screen: width 1000
		// and scrollX 1600 give (1600+500)/1000 = 2.
		final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		scrollToScreen(destScreen);
	}

	/**
	 * 滚动到某个屏幕
	 */
	public void scrollToScreen(int whichScreen) {
		// Clamps to a valid child index, so requests past either end stop at the first or last
		// screen.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != (whichScreen * getWidth())) {
			final int delta = whichScreen * getWidth() - getScrollX();
			// The duration in ms is twice the distance in pixels, so a 1000-pixel move takes 2000
			// ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			currentScreen = whichScreen;
			// Draws the next frame, whose computeScroll moves the scroll on.
			invalidate();
		}
	}

	/**
	 * 设置到某个屏幕
	 */
	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		currentScreen = whichScreen;
		// Jumps immediately, with no animation.
		scrollTo(whichScreen * getWidth(), 0);
	}

	public int getCurScreen() {
		return currentScreen;
	}

	@Override
	public void computeScroll() {
		// True while an animation runs; each frame applies the position and requests another frame
		// until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (velocityTracker == null) {
			velocityTracker = velocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()){ 
				// A new touch stops a running snap so the finger takes hold of the content where
				// it currently is.
				scroller.abortAnimation();
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving right gives a negative delta, which scrolls toward lower offsets,
			// meaning the previous screen.
			int deltaX = (int) (lastX - x);
			lastX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
			Log.i(TAG, "event : up");
			final VelocityTracker track = velocityTracker;
			// Units of 1000 give pixels per second, which is the unit SNAP_VELOCITY is compared
			// in.
			track.computeCurrentVelocity(1000);
			int velocityX = (int) track.getXVelocity();

			Log.i(TAG, "velocityX:" + velocityX);

			// A fast rightward fling goes back one screen. The listener is told the target index
			// before the animation starts.
			if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
				if (screenChangeListener != null) {
					screenChangeListener.onScreenChanged(currentScreen - 1);
				}
				// 快速的滑到左边
				Log.i(TAG, "snap left");
				scrollToScreen(currentScreen - 1);

			} else if (velocityX < -SNAP_VELOCITY
					&& currentScreen < getChildCount() - 1) {
				// 快速的滑到右边
				Log.i(TAG, "snap right");
				if (screenChangeListener != null) {
					screenChangeListener.onScreenChanged(currentScreen + 1);
				}
				scrollToScreen(currentScreen + 1);
			} else {
				// The listener is only told when snapping actually lands on a different screen.
				int previousScreen = currentScreen;
				snapToDestination();
				if (screenChangeListener != null && currentScreen != previousScreen) {
					screenChangeListener.onScreenChanged(currentScreen);
				}
			}
			if (velocityTracker != null) {
				// Recycled at the end of each gesture; the next touch event obtains a fresh
				// tracker.
				velocityTracker.recycle();
				velocityTracker = null;
			}
			touchMode = 0;
			break;

		case MotionEvent.ACTION_CANCEL:

			touchMode = 0;
			break;
		}
		return true;
	}

	private int touchMode = 0;

	private static final int MOVE_THRESHOLD = 30;
	private int touchSlop;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		boolean intercept = false;
		// Multi-touch gestures are never intercepted, and interception further up the chain is
		// disallowed.
		if (MotionEventUtil.getPointerCount(ev) > 1) {
			requestDisallowInterceptTouchEvent(true);
			return intercept;
		}

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			lastY = ev.getY();
		}
		final float x = Math.abs(ev.getX() - lastX);
		final float y = Math.abs(ev.getY() - lastY);

		// A touch during a running snap is taken over at once.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
			intercept = true;
		} else if (Math.max(x, y) < MOVE_THRESHOLD) {
			// 移动距离太小，不拦截
		} else if (x > y * 2) {// 若做水平方向的滑动,做些单平面的限制。
			lastX = ev.getX();
			lastY = ev.getY();
			intercept = true;
		} else if (y > x * 2) {
			requestDisallowInterceptTouchEvent(true);
		}

		return intercept;// 其它处理交由子view处理
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		this.screenChangeListener = listener;
	}

	public interface OnScreenChangeListener {
		void onScreenChanged(int currentIndex);
	}

}
