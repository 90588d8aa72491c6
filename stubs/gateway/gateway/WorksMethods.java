// Stand-in for the app's API gateway: my works, copyright works, favourites, upload and publishing.
package gateway;

final class WorksMethods {
	private WorksMethods() {
	}

	static void register(Api api, State st) {
	}
}
