package com.telmerex.winsharemusic;

import gateway.Gateway;

import org.junit.After;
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

	/**
	 * The app keeps its open dialogs in static fields; they are closed while this test's windows
	 * still exist, so that the next test does not close them after.
	 */
	@After
	public void closeDialogs() {
		com.telmerex.winsharemusic.view.CustomWorksBottomDialog.dismissDialogs();
		com.telmerex.winsharemusic.ui.DialogManager.dismissDialog();
	}
}
