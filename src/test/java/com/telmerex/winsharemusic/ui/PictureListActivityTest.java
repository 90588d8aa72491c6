/*
 * Starts the album screen with two picks: one is a file added to the Gallery, the other a path the
 * album does not hold. The counter txtNum must settle at 1. A text watcher records every thread
 * that changes the counter, so the test also proves that all those writes ran on the main looper's
 * thread.
 */
package com.telmerex.winsharemusic.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.telmerex.winsharemusic.AppDriver;
import com.telmerex.winsharemusic.Gallery;
import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The album screen's counter of picks. */
public class PictureListActivityTest extends GatewayTest {

	@Test
	public void counterLeavesOutPicksTheAlbumLacksAndIsSetOnTheMainThread() {
		Gallery.install();
		String kept = Gallery.add("kept").getPath();
		Activity main = AppDriver.main();
		PictureListActivity.start(main, new String[]{kept, kept + ".gone.png"}, 9, 1);
		// The activity is only created here, not started, so the watcher is in place before the
		// counter can first be written.
		ActivityController<PictureListActivity> album = Robolectric.buildActivity(PictureListActivity.class,
				shadowOf(main).getNextStartedActivity()).create();
		TextView counter = (TextView) album.get().findViewById(R.id.txtNum);
		// The set is synchronized because the writes being checked may come from any thread.
		Set<Thread> writers = Collections.synchronizedSet(new HashSet<Thread>());
		counter.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				writers.add(Thread.currentThread());
			}
		});
		album.start().resume().visible();

		AppDriver.waitUntil(() -> "1".contentEquals(counter.getText()), "counter shows " + counter.getText());
		assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), writers);
	}
}
