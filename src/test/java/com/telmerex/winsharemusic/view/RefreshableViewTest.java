/*
 * Drives the paged view with synthetic touch events. It checks that a slow drag past half a page
 * settles on the next page and that the listener is told of that page once. Frames are drawn by
 * hand so the settling scroll can run to its end.
 */
package com.telmerex.winsharemusic.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telmerex.winsharemusic.GatewayTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RefreshableViewTest extends GatewayTest {

	/** The finger moves left by 60% of a page in six slow steps and lets go, far below a fling. */
	@Test
	public void slowDragPastHalfAPageEndsOnTheNextScreenAndSaysSo() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RefreshableView pages = new RefreshableView(activity, null);
		pages.addView(new View(activity));
		pages.addView(new View(activity));
		activity.setContentView(pages);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		List<Integer> told = new ArrayList<>();
		pages.setOnScreenChangeListener(told::add);
		int width = pages.getWidth();

		long down = SystemClock.uptimeMillis();
		// Starts at 80% of the width; six steps of 10% end at 20%, a drag of 60%.
		float x = width * 0.8f;
		pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int step = 1; step <= 6; step++) {
			x -= width * 0.1f;
			// Steps 500 ms apart give a speed of about a fifth of the width per second.
			pages.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 500, MotionEvent.ACTION_MOVE, x, 10, 0));
		}
		// Clears the flag so only the release's invalidation starts the draw loop.
		shadowOf(pages).clearWasInvalidated();
		pages.dispatchTouchEvent(MotionEvent.obtain(down, down + 3500, MotionEvent.ACTION_UP, x, 10, 0));
		drawWhileAskedTo(activity, pages);

		// The scroll rests one page width in, on page 1.
		assertEquals(width, pages.getScrollX());
		assertEquals(Collections.singletonList(1), told);
	}

	/** Draws the window a frame at a time for as long as the view asks for a new frame, as Android does. */
	private static void drawWhileAskedTo(Activity activity, View view) {
		View window = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		// Stops when a drawn frame asks for no new one, or after 1000 frames.
		for (int frame = 0; frame < 1000 && shadowOf(view).wasInvalidated(); frame++) {
			shadowOf(view).clearWasInvalidated();
			// Advances the clock by one 16 ms frame before drawing, so the scroll moves on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			window.draw(canvas);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
