package com.telmerex.winsharemusic.network.cmd;

import static org.junit.Assert.assertEquals;

import com.telmerex.winsharemusic.GatewayTest;
import com.telmerex.winsharemusic.WinsharemusicApplication;
import com.telmerex.winsharemusic.ui.user.UserManager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Native graphics, so that BaseCmd's image compression decodes files as Android does. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

	@Test
	public void uploadedFileIsStoredAndServedBack() throws Exception {
		File file = new File(WinsharemusicApplication.getInstance().getCacheDir(), "lyric.txt");
		Files.write(file.toPath(), "晚风吹过街角".getBytes(StandardCharsets.UTF_8));

		CmdUploadFile.Res response = new CmdUploadFile(file).send(CmdUploadFile.Res.class, "test");

		assertEquals("0", response.resCode);
		// The response's fileName is the name the stored file is served under, below the files
		// path derived from the gateway URL.
		try (InputStream in = new URL(GATEWAY.url().replace("/gateway", "/files/") + response.result.fileName).openStream()) {
			assertEquals("晚风吹过街角", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
