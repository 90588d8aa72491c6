/*
 * Passes each scroll position change of the ScrollView on to one optional listener after the
 * superclass has handled it; setting a listener replaces the previous one and null removes it.
 */
package com.telmerex.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 重写ScrollView，实现监听事件。
 */
public class ObservableScrollView extends ScrollView {
  private OnScrollChangedListener scrollListener;

  public ObservableScrollView(Context context) {
    super(context);
  }

  public ObservableScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setOnScrollChangedListener(OnScrollChangedListener listener) {
    this.scrollListener = listener;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (scrollListener != null) {
      // Arguments are forwarded in the order the framework supplies them: new x, new y, old x, old
      // y.
      scrollListener.onScrollPositionChanged(l, t, oldl, oldt);
    }
  }

  public interface OnScrollChangedListener {
    void onScrollPositionChanged(int l, int t, int oldl, int oldt);
  }
}
