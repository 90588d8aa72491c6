/*
 * Fades a view between two alpha values and sets the view's visibility to match the direction of
 * the fade. The constructor only stores the settings. start() then picks a listener by direction,
 * applies the duration and an optional interpolator, and runs the animation on the view. A fade-in
 * keeps the view VISIBLE, and a fade-out shows it while running and hides it at the end.
 */
package com.telmerex.winsharemusic.player.Animations;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

public class FadeAnimation extends AlphaAnimation {

	/**
	 * The listeners read this view, so it must be set before start() for them to act.
	 */
	View view;
	private long duration;
	private float fromAlpha;
	private float toAlpha;
	private Interpolator interpolator;

	public FadeAnimation(View view, long duration, float fromAlpha,
			float toAlpha, Interpolator interpolator) {
		super(fromAlpha, toAlpha);
		this.view = view;
		this.duration = duration;
		this.fromAlpha = fromAlpha;
		this.toAlpha = toAlpha;
		this.interpolator = interpolator;
	}

	/**
	 * Setting VISIBLE on start lets a view that was hidden appear before its alpha begins to rise.
	 */
	private Animation.AnimationListener fadeInListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			view.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			view.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * INVISIBLE at the end keeps the faded view's layout space while hiding it.
	 */
	private Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			view.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			view.setVisibility(View.VISIBLE);
		}
	};

	public void start() {
		// When any of these holds, no listener is attached and no animation runs, so the view's
		// visibility is left as it was.
		if (view == null || fromAlpha == toAlpha || duration == 0) {
			return;
		}
		// Equal alphas were rejected above, so this comparison alone decides the direction, for
		// example 1.0 to 0.0 is a fade-out.
		if (fromAlpha > toAlpha) {
			setAnimationListener(fadeOutListener);
		} else {
			setAnimationListener(fadeInListener);
		}
		setDuration(duration);
		if (interpolator != null) {
			setInterpolator(interpolator);
		}
		view.startAnimation(this);
	}
}
