// Stand-in for the app's API gateway: downloads, purchases, rewards, payments, reports.
package gateway;

final class Purchases {
	private Purchases() {
	}

	static void register(Api api, State st) {
	}
}
