package com.telmerex.winsharemusic;

import gateway.Gateway;

/**
 * Starts the gateway stand-in (stubs/gateway) once and points the app's gateway setting at it,
 * before any command class reads the setting.
 */
public final class TestGateway {
	public static final Gateway GATEWAY = Gateway.start(0);

	static {
		System.setProperty("winsharemusic.gateway", GATEWAY.url());
	}

	private TestGateway() {
	}

	public static Gateway start() {
		return GATEWAY;
	}
}
