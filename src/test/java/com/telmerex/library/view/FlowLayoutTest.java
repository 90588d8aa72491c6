/*
 * Checks how FlowLayout wraps 100 by 20 px children into rows and places each row. Each test
 * builds its children with flow; the first two then run a measure and layout pass through layOut,
 * and the last lets a shown activity lay the view out.
 */
package com.telmerex.library.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.telmerex.winsharemusic.GatewayTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Items 100 px wide and 20 px high, as the tag and amount screens lay out their chips. */
public class FlowLayoutTest extends GatewayTest {

	/** Three items with 10 px gaps need 320 px, so in 310 px the third starts the second row. */
	@Test
	public void itemThatFitsOnlyWithoutItsGapStartsANewRow() {
		FlowLayout flow = flow(RuntimeEnvironment.getApplication(), 3).setHorizontalSpacing(10);

		layOut(flow, 310);

		assertEquals(0, flow.getChildAt(2).getLeft());
		// Top 20 is the first row's height, since no vertical spacing is set.
		assertEquals(20, flow.getChildAt(2).getTop());
	}

	/** In 400 px with 10 px gaps, five items make rows of 320 and 210 px. */
	@Test
	public void rightAndCenterGravityPlaceEachRowByItsWidthWithGaps() {
		// A fourth child would make the first row 430 px, so the rows hold children 0 to 2 (320
		// px) and children 3 to 4 (210 px).
		FlowLayout flow = flow(RuntimeEnvironment.getApplication(), 5).setHorizontalSpacing(10).setVerticalSpacing(10)
				.setGravity(Gravity.RIGHT);
		layOut(flow, 400);
		assertEquals(400, flow.getChildAt(2).getRight());
		assertEquals(400, flow.getChildAt(4).getRight());

		flow.setGravity(Gravity.CENTER_HORIZONTAL);
		layOut(flow, 400);
		// Centering shifts each row by half its free width: (400 - 320) / 2 = 40 for the first row
		// and (400 - 210) / 2 = 95 for the second.
		assertEquals(40, flow.getChildAt(0).getLeft());
		assertEquals(95, flow.getChildAt(3).getLeft());
	}

	@Test
	public void spacingSetOnAShownLayoutMovesItsItems() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FlowLayout flow = flow(activity, 2);
		activity.setContentView(flow);
		// Idling runs the layout pass that showing the activity schedules.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(100, flow.getChildAt(1).getLeft());

		// The new spacing only shows if setting it schedules another layout, which the next idle
		// runs.
		flow.setHorizontalSpacing(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		assertEquals(110, flow.getChildAt(1).getLeft());
	}

	private static FlowLayout flow(Context context, int items) {
		FlowLayout flow = new FlowLayout(context);
		for (int i = 0; i < items; i++) {
			flow.addView(new View(context), new FlowLayout.LayoutParams(100, 20));
		}
		return flow;
	}

	private static void layOut(FlowLayout flow, int width) {
		// The width is exact and the height unspecified, so the layout reports the height its rows
		// need, and the layout call then uses that height.
		flow.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		flow.layout(0, 0, width, flow.getMeasuredHeight());
	}
}
