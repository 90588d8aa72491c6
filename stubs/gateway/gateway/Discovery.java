// Stand-in for the app's API gateway: browse views, catalogs, categories, musicians, search, tags, shares.
package gateway;

final class Discovery {
	private Discovery() {
	}

	static void register(Api api, State st) {
	}
}
