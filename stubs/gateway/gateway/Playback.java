// Stand-in for the app's API gateway: songs for the player, author info, likes of works.
package gateway;

final class Playback {
	private Playback() {
	}

	static void register(Api api, State st) {
	}
}
