package com.telmerex.winsharemusic.network.cmd;

import static org.junit.Assert.assertEquals;

import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.ui.user.UserManager;

import org.junit.Test;

public class BaseCmdTest extends GatewayTest {

	@Test
	public void sendReadsBackTheTokenTheGatewayIssued() throws Exception {
		CmdGetTmpToken.Response response = new CmdGetTmpToken().send(CmdGetTmpToken.Response.class, "test");

		assertEquals("0", response.resCode);
		assertEquals("0", GATEWAY.tokenUser(response.result.accessToken));
	}

	@Test
	public void tokenTheGatewayDoesNotKnowIsReplacedAndTheRequestRetried() throws Exception {
		UserManager.login(null, "token-the-gateway-never-issued", 3600);

		CmdCommonsGetConfig.Res response = new CmdCommonsGetConfig().send(CmdCommonsGetConfig.Res.class, "test");

		assertEquals("0", response.resCode);
		assertEquals("0", GATEWAY.tokenUser(UserManager.getAccessToken()));
	}
}
