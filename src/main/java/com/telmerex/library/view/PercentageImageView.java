/*
 * An ImageView whose measured size is replaced once its parent has a nonzero width: the width
 * becomes the parent width times widthPercent minus horizontal margins, and the height is that
 * width over aspectRatio minus vertical margins. Until then, or when no percentage is set,
 * ImageView's own measurement stands.
 */
package com.telmerex.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 保持比例的图片。
 * 可以设置宽度占父容器的百分比，也可以设置宽高比。
 */
public class PercentageImageView extends ImageView {
  private float widthPercent = 0f; // 0 表示使用自身的宽度。
  private float aspectRatio = 1f;

  public PercentageImageView(Context context) {
    super(context);
  }

  public PercentageImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * 设置宽度占父容器的百分比，1代表占满父容器。
   */
  public PercentageImageView setWidthPercent(float percent) {
    if (percent <= 0) {
      throw new IllegalArgumentException("宽度百分比必须大于 0");
    }
    widthPercent = percent;
    // The new value is only used the next time onMeasure runs.
    postInvalidate();
    return this;
  }

  public PercentageImageView setAspectRatio(float ratio) {
    if (ratio <= 0) {
      throw new IllegalArgumentException("宽高比必须大于 0");
    }
    aspectRatio = ratio;
    postInvalidate();
    return this;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (widthPercent > 0 && getParent() != null) {
      // This is the parent's width from its last layout, so the first pass before the parent is
      // laid out keeps the default size.
      int parentWidth = ((ViewGroup) getParent()).getWidth();
      if (parentWidth > 0) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Example: parent 400, percent 0.5, margins 10 and 10 give 180; with a ratio of 1.5 and no
        // vertical margins the height is 120.
        int restWidth = (int) (parentWidth * widthPercent) - (lp.leftMargin + lp.rightMargin);
        int restHeight = (int) (restWidth / aspectRatio) - (lp.topMargin + lp.bottomMargin);
        setMeasuredDimension(restWidth, restHeight);
      }
    }
  }
}
