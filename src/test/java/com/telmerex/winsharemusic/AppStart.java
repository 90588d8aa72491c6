/*
 * Drives the app from a cold launch to its main screen and records what that screen shows. Each
 * AppDriver.next call picks up the activity the previous one opened, so the guide has to be passed
 * before the main screen exists. The -Dtab value is looked up as a view id by its resource name,
 * so it must match an id in the app's resources. Once the screen has settled, its texts go to
 * standard output and its decor view is drawn into a bitmap that is saved as a PNG.
 */
package com.telmerex.winsharemusic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The start command of the README (not part of the test suite): runs the gateway stand-in, starts
 * the app from its launcher, passes the first-run guide, picks the tab named by -Dtab (original,
 * concert, square or info; original by default), then prints what the main screen shows and saves
 * it as target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends GatewayTest {

	@Test
	public void start() throws Exception {
		Activity guide = AppDriver.next(AppDriver.launch());
		AppDriver.passGuide(guide);
		Activity main = AppDriver.next(guide);
		String tab = System.getProperty("tab", "original");
		AppDriver.openTab(main, main.getResources().getIdentifier(tab, "id", main.getPackageName()));
		List<String> shown = AppDriver.settle(main);
		System.out.println("Main screen, tab " + tab + ":");
		for (String text : shown) {
			System.out.println("  " + text);
		}
		View screen = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and the native graphics mode on the
		// class makes draw paint real pixels into it.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, so the target directory must
		// already exist or FileOutputStream throws.
		File png = new File("target/main-screen.png");
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
