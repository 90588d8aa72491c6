// Stand-in for the app's API gateway: income, bills, bank card, cash out.
package gateway;

final class Earnings {
	private Earnings() {
	}

	static void register(Api api, State st) {
	}
}
