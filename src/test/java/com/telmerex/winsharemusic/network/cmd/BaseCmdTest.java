package com.telmerex.winsharemusic.network.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telmerex.winsharemusic.TestGateway;
import com.telmerex.winsharemusic.ui.user.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseCmdTest {

	@BeforeClass
	public static void startGateway() {
		TestGateway.start();
	}

	@Test
	public void sendReadsBackTheTokenTheGatewayIssued() throws Exception {
		CmdGetTmpToken.Response response = new CmdGetTmpToken().send(CmdGetTmpToken.Response.class, "test");

		assertEquals("0", response.resCode);
		assertFalse(response.result.accessToken.isEmpty());
		assertEquals(response.result.accessToken, UserManager.getAccessToken());
	}
}
