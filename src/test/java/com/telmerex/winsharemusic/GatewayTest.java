package com.telmerex.winsharemusic;

import gateway.Gateway;

import com.telmerex.winsharemusic.ui.DialogManager;
import com.telmerex.winsharemusic.view.CustomWorksBottomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: the gateway stand-in (stubs/gateway) runs, and the app's gateway
 * setting points at it before the Application starts its first request.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GatewayTest {
	public static final Gateway GATEWAY = Gateway.start(0);

	@BeforeClass
	public static void pointAppAtGateway() {
		System.setProperty("winsharemusic.gateway", GATEWAY.url());
	}

	/** The app keeps its open dialogs in static fields: close them while their test's looper still runs. */
	@After
	public void closeDialogs() {
		CustomWorksBottomDialog.dismissDialogs();
		DialogManager.dismissDialog();
	}

	/**
	 * Each test gets a new app, but static state outlives it: the default EventBus (with the last
	 * test's subscribers, and main-thread deliveries stuck behind a looper that was reset) and
	 * butterknife's click debounce (off until a main-looper runnable that the reset dropped).
	 */
	@Before
	public void resetStaticsOfEarlierTests() throws ReflectiveOperationException {
		java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		java.lang.reflect.Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
		debounce.setAccessible(true);
		debounce.set(null, true);
	}
}
