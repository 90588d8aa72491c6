/*
 * A horizontal carousel: the views given to setItems are placed in one horizontal LinearLayout
 * inside the scroll view, and currentItem is the index whose left offset is scrolled to. A handler
 * that holds the view weakly moves to the next item every autoChangeDelay milliseconds, wrapping
 * at the end. When a touch is released, the view snaps to a neighbouring item based on fling speed
 * or position. Both paths go through setCurrentItem, which posts a smooth scroll and notifies the
 * listener.
 */
package com.telmerex.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.telmerex.winsharemusic.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SlideFigure extends HorizontalScrollView {
  private static final int START_INDEX = 0;

  private LinearLayout container;
  private List<View> items = new ArrayList<>();
  private boolean autoChange = true;
  private long autoChangeDelay = TimeUnit.SECONDS.toMillis(3);
  private OnChangeListener changeListener;
  private VelocityTracker velocityTracker;
  private Handler autoChangeHandler;

  /**
   * Index of the selected item, kept within the item count by setCurrentItem.
   */
  int currentItem = START_INDEX;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Holds the view weakly so pending messages do not keep it alive, and each message schedules the
   * next one, so the cycle keeps going until stopAutoChange removes it.
   */
  private static class AutoChangeHandler extends Handler {
    private WeakReference<SlideFigure> figureRef;

    public AutoChangeHandler(SlideFigure figure) {
      figureRef = new WeakReference<>(figure);
    }

    @Override
    public void handleMessage(Message msg) {
      // Clearing queued messages first keeps only one pending step at a time.
      removeMessages(0);
      if (figureRef == null || figureRef.get() == null) {
        return;
      }
      SlideFigure figure = figureRef.get();
      figure.setCurrentItem(figure.getCurrentItem() + 1);
      sendEmptyMessageDelayed(0, figure.autoChangeDelay);
    }
  }

  public SlideFigure(Context context) {
    super(context);
    initLayout();
  }

  public SlideFigure(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideFigure);
    // Both values are set before initLayout, so startAutoChange there sees the XML flag and delay;
    // the delay attribute is read through getDimension and cast to long.
    setAutoChange(a.getBoolean(R.styleable.SlideFigure_autoScroll, autoChange));
    setAutoChangeDelay((long) a.getDimension(R.styleable.SlideFigure_delayTime, autoChangeDelay));
    a.recycle();
    initLayout();
  }

  private void initLayout() {
    setHorizontalFadingEdgeEnabled(false);
    setScrollbarFadingEnabled(false);
    setVerticalFadingEdgeEnabled(false);

    container = new LinearLayout(getContext());
    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    container.setLayoutParams(layoutParams);
    container.setOrientation(LinearLayout.HORIZONTAL);
    addView(container);

    setHorizontalScrollBarEnabled(false);
    setVerticalScrollBarEnabled(false);
    setSmoothScrollingEnabled(true);

    autoChangeHandler = new AutoChangeHandler(this);

    startAutoChange();
  }

  public void startAutoChange() {
    // Removing pending messages first means calling this twice still leaves only one cycle
    // running.
    stopAutoChange();
    if (autoChange) {
      autoChangeHandler.sendEmptyMessageDelayed(0, autoChangeDelay);
    }
  }

  public void stopAutoChange() {
    autoChangeHandler.removeMessages(0);
  }

  /**
   * Only stores the flag; startAutoChange or setAutoChangeAndRestart is needed for it to take
   * effect.
   */
  public SlideFigure setAutoChange(boolean value) {
    autoChange = value;
    return this;
  }

  /**
   * The delay is read each time a message is scheduled, so the pending step keeps its old timing.
   */
  public SlideFigure setAutoChangeDelay(long delay) {
    autoChangeDelay = delay;
    return this;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The only direct child is the container, which measures the items, so their measured sizes
    // below are current.
    measureChildren(widthMeasureSpec, heightMeasureSpec);

    int width = 0;
    int height = 0;
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);

    for (View item : items) {
      width = Math.max(width, item.getMeasuredWidth());
      height = Math.max(height, item.getMeasuredHeight());
    }
    // Width is the widest item, capped under AT_MOST; otherwise any nonzero spec size wins. Height
    // is the tallest item, capped under AT_MOST, taken from the spec under EXACTLY and kept as is
    // under UNSPECIFIED.
    if (widthMode == MeasureSpec.AT_MOST) {
      width = Math.min(widthSize, width);
    } else if (widthSize != 0) {
      width = widthSize;
    }
    if (heightMode == MeasureSpec.AT_MOST) {
      height = Math.min(heightSize, height);
    } else if (heightMode != MeasureSpec.UNSPECIFIED) {
      height = heightSize;
    }
    setMeasuredDimension(width, height);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(event);
    if (event.getAction() == MotionEvent.ACTION_UP) {
      // Units of 1 give velocity in pixels per millisecond, so the threshold of 5 below means 5
      // px/ms.
      velocityTracker.computeCurrentVelocity(1);
      float xVelocity = velocityTracker.getXVelocity();
      int currentScrollX = getScrollX();

      // Counts the items whose right edge lies before scrollX, starting from 1, which gives the
      // index of the item after the one under the left edge. With 300-wide items and scrollX 450
      // the loop stops at 2.
      int targetViewIndex = 1;
      int offset = 0;
      for (View item : items) {
        if (item.getWidth() + offset >= currentScrollX) {
          break;
        }
        offset += item.getWidth();
        targetViewIndex++;
      }

      boolean moveToPrevious;
      if (Math.abs(xVelocity) >= 5) {
        moveToPrevious = xVelocity > 0;
      } else if (targetViewIndex > items.size()) {
        moveToPrevious = true;
      } else {
        int snapViewWidth = items.get(targetViewIndex - 1).getWidth();
        // Goes back when more than half of the item before the target is still showing: with
        // 300-wide items and scrollX 420, 600 - 420 = 180 > 150 selects index 1, and at scrollX
        // 450, 150 is not greater, so index 2.
        moveToPrevious = getItemOffset(targetViewIndex) - currentScrollX > snapViewWidth * 0.5;
      }
      // A target equal to the item count wraps to 0 inside setCurrentItem.
      setCurrentItem(moveToPrevious ? targetViewIndex - 1 : targetViewIndex);
    }
    return super.onTouchEvent(event);
  }

  /**
   * Left offset of an item: the sum of the widths of all items before it; index must not exceed
   * the item count.
   */
  private int getItemOffset(int index) {
    int totalWidth = 0;
    for (int i = 0; i < index; i++) {
      totalWidth += items.get(i).getWidth();
    }
    return totalWidth;
  }

  public SlideFigure setOnChangeListener(OnChangeListener listener) {
    changeListener = listener;
    return this;
  }

  public SlideFigure setAutoChangeDelayOnly(long delay) {
    autoChangeDelay = delay;
    return this;
  }

  public SlideFigure setAutoChangeAndRestart(boolean value) {
    autoChange = value;
    startAutoChange();
    return this;
  }

  /**
   * currentItem is left as it was; the next setCurrentItem call wraps it by the new count.
   */
  public SlideFigure setItems(@Nullable List<View> itemList) {
    items.clear();
    container.removeAllViews();
    if (itemList != null) {
      items.addAll(itemList);
      for (View view : items) {
        container.addView(view);
      }
    }
    postInvalidate();
    return this;
  }

  public int getCount() {
    return items.size();
  }

  public int getCurrentItem() {
    return currentItem;
  }

  public void setCurrentItem(int index) {
    // Wraps by modulo, so with 4 items index 4 becomes 0; an empty list always gives START_INDEX.
    currentItem = items.size() == 0 ? START_INDEX : index % items.size();
    // The scroll is posted, so it runs after the current touch event has been passed to the
    // superclass.
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        smoothScrollTo(getItemOffset(currentItem), 0);
      }
    });
    // The listener is called straight away, before the posted scroll runs, even if the index did
    // not change.
    if (changeListener != null) {
      changeListener.onItemChanged(currentItem);
    }
  }

  public interface OnChangeListener {
    void onItemChanged(int index);
  }
}
