/*
 * Moves a view with the platform translate animation and then applies a chosen end state. At the
 * end the view gets a given visibility and, when built with the image-resource constructor, an
 * ImageView also gets a new drawable. Both constructors pass the eight type and value arguments
 * straight to the platform class. start() attaches the end listener, duration and interpolator and
 * then runs the animation on the view.
 */
package com.telmerex.winsharemusic.player.Animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.ImageView;

public class TranslateAnimation extends android.view.animation.TranslateAnimation {

	View view;
	/**
	 * Only the constructor that takes endImageResource sets this to true. The flag tells that case
	 * apart, because an unset resource id would otherwise default to 0.
	 */
	boolean useImageResource = false;
	private long duration;
	/**
	 * endVisibility takes a View visibility constant and is applied when the animation ends.
	 */
	int endVisibility, endImageResource;
	private Interpolator interpolator;

	public TranslateAnimation(View view, long duration, Interpolator interpolator, 
			int endVisibility, int fromXType, float fromXValue, int toXType, float toXValue,
			int fromYType, float fromYValue, int toYType, float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue,
				toYType, toYValue);
		this.view = view;
		this.duration = duration;
		this.endVisibility = endVisibility;
		this.interpolator = interpolator;
	}
	
	public TranslateAnimation(View view, long duration, int endImageResource, Interpolator interpolator, 
			int endVisibility, int fromXType, float fromXValue, int toXType, float toXValue,
			int fromYType, float fromYValue, int toYType, float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue,
				toYType, toYValue);
		useImageResource = true;
		this.view = view;
		this.duration = duration;
		this.endVisibility = endVisibility;
		this.endImageResource = endImageResource;
		this.interpolator = interpolator;
	}

	/**
	 * Only the end callback does work: it applies the final visibility first and then the optional
	 * image swap.
	 */
	private Animation.AnimationListener endListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) { 
			view.setVisibility(endVisibility);
			if(useImageResource) {
				// A view that is not an ImageView still gets the end visibility but skips the
				// image change.
				if(view instanceof ImageView) {
					((ImageView)view).setImageResource(endImageResource);
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) { 
		}
	};

	public void start() {
		// With no view or a zero duration, nothing runs, so the end visibility and image are never
		// applied.
		if (view == null || duration == 0) {
			return;
		} 
		setAnimationListener(endListener);
		setDuration(duration);
		setInterpolator(interpolator);
		view.startAnimation(this);
	}
}
