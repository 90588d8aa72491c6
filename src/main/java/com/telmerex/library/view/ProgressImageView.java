/*
 * A FrameLayout that stacks a small centred ProgressBar over a full-size ImageView, and uses the
 * bar's visibility as the loading state. loadImage shows the bar, reports STATE_LOADING, then
 * starts a Glide request; when the image arrives the bar is hidden and STATE_READY is reported,
 * while on failure the bar stays visible. onMeasure sizes the frame either from a percentage of
 * the parent's width or from its own measured width, derives the height from aspectRatio, and
 * copies that size into the image's layout params.
 */
package com.telmerex.library.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 比例图片，在图片完成加载之前会显示一个居中的进度条。
 */
public class ProgressImageView extends FrameLayout {
  /**
   * 0 means the frame keeps its own measured width rather than a share of the parent's.
   */
  private float widthPercent = 0f;
  private float aspectRatio = 1f;

  private ImageView imageView;
  private ProgressBar progressBar;

  /**
   * Values passed to OnStateChangedListener.onStateChanged.
   */
  public static final int STATE_LOADING = 0;
  public static final int STATE_READY = 1;

  /**
   * 图片的路径。
   */
  @Nullable
  private String imagePath;

  @Nullable
  OnStateChangedListener stateListener;

  public ProgressImageView(Context context) {
    super(context);
    initViews();
  }

  public ProgressImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  /**
   * The image is added first so the progress bar is drawn above it; the themed context gives the
   * bar the small widget style.
   */
  private void initViews() {
    imageView = new ImageView(getContext());
    LayoutParams imageViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    imageView.setLayoutParams(imageViewLayoutParams);
    addView(imageView);
    ContextThemeWrapper progressBarContext = new ContextThemeWrapper(getContext(), android.R.style.Widget_ProgressBar_Small);
    progressBar = new ProgressBar(progressBarContext);
    LayoutParams progressBarLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    progressBarLayoutParams.gravity = Gravity.CENTER;
    progressBar.setLayoutParams(progressBarLayoutParams);
    addView(progressBar);

    // A new view starts in the loading state with the bar showing.
    setLoading(true);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The superclass measures first, so getMeasuredWidth in the fallback branch returns the
    // frame's own width.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width, height;
    if (widthPercent > 0 && getParent() != null) {
      int parentWidth = ((ViewGroup) getParent()).getWidth();
      if (parentWidth > 0) {
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        width = (int) (parentWidth * widthPercent) - (lp.leftMargin + lp.rightMargin);
        height = (int) (width / aspectRatio) - (lp.topMargin + lp.bottomMargin);
      } else {
        // A parent that has not been laid out yet gives a 0 by 0 size until a later pass.
        width = 0;
        height = 0;
      }
    } else {
      width = getMeasuredWidth();
      // Example: a measured width of 300 with a ratio of 1.5 gives a height of 200.
      height = (int) (width / aspectRatio);
    }
    setMeasuredDimension(width, height);
    LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
    layoutParams.width = width;
    layoutParams.height = height;
    imageView.setLayoutParams(layoutParams);
  }

  /**
   * This only stores the value; it takes effect at the next measure.
   */
  public ProgressImageView setAspectRatio(float ratio) {
    aspectRatio = ratio;
    return this;
  }

  public ProgressImageView setWidthPercent(float percent) {
    widthPercent = percent;
    return this;
  }

  public void setLoading(boolean loading) {
    progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
  }

  /**
   * The bar is hidden at once and no state change is reported, unlike loadImage.
   */
  public void setImageResource(@DrawableRes int resource) {
    setLoading(false);
    Glide.with(getContext())
        .load(resource)
        .centerCrop()
        .into(imageView);
  }

  public void loadImage(@DrawableRes int placeholder, @NonNull String path) {
    // The path is recorded before the request starts, so getImagePath returns the latest requested
    // path even while it is still loading.
    imagePath = path;
    setLoading(true);
    if (stateListener != null) {
      stateListener.onStateChanged(STATE_LOADING);
    }
    Glide.with(getContext())
        .load(path)
        .placeholder(placeholder)
        .centerCrop()
        .listener(new RequestListener<String, GlideDrawable>() {
          @Override
          public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            // do nothing.
            return false;
          }

          @Override
          public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            setLoading(false);
            if (stateListener != null) {
              stateListener.onStateChanged(STATE_READY);
            }
            return false;
          }
        })
        .into(imageView);
  }

  public String getImagePath() {
    return imagePath;
  }

  public ProgressImageView setOnStateChangedListener(@Nullable OnStateChangedListener listener) {
    stateListener = listener;
    return this;
  }

  public boolean isLoading() {
    return progressBar.getVisibility() == VISIBLE;
  }

  public interface OnStateChangedListener {
    void onStateChanged(int state);
  }
}
