// Stand-in for the app's API gateway: playlists and comments on works and playlists.
package gateway;

final class Playlists {
	private Playlists() {
	}

	static void register(Api api, State st) {
	}
}
