// Stand-in for the app's API gateway: log in, register, verify codes, passwords, profile, tags, verification.
package gateway;

final class Accounts {
	private Accounts() {
	}

	static void register(Api api, State st) {
	}
}
